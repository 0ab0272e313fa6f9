/*
 * Shows the get-coins list dialog and carries out coin purchases. The constructor builds and shows
 * a three-item dialog whose picks go to CoinsDialogListener, which calls back into pay for the buy
 * option. The caller's dismiss listener is set on the shown dialog so the caller can refresh its
 * views. Coins reach the shared PlayerState only through the payment callback.
 */
package org.lanlavia.guess.scenic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;

import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

import org.lanlavia.guess.scenic.data.ChannelInfo;
import org.lanlavia.guess.scenic.data.PlayerState;

public class CoinsDialog {
	public CoinsDialog(final Context context, OnDismissListener dismissListener) {
		final PlayerState playerState = PlayerState.getInstance(context);
		if (TextUtils.isEmpty(com.umeng.a.a_2.b(context , "get_coins_other_app_title"))){
			
		}
		AlertDialog.Builder dlgb = new AlertDialog.Builder(context);
		dlgb.setTitle("获取金币");
		// Item order matters: CoinsDialogListener switches on the index, with 0 for rating, 1 for
		// sharing and 2 for buying.
		dlgb.setItems(new String[]{"给好评，送150金币", "分享给别人，送150金币", "购买，海量金币"}, new CoinsDialogListener(this, context , playerState, dismissListener));
		AlertDialog dialog = dlgb.show();
		dialog.setOnDismissListener(dismissListener);
	}
	
	final void pay(final Context context, final PlayerState playerState, final int coins, float price) {
		PayConnect payConnect = PayConnect.getInstance(context);
		ChannelInfo ch = new ChannelInfo(MainActivity.getChannel(context));
		String orderId = payConnect.getDeviceId(context);
		payConnect.pay(context, ch, orderId, price, coins + "金币", coins + "金币", null, new PayResultListener() {
			
			public void onPayFinish(Context payViewContext, String payOrderId, int resultCode, String resultString, int payType, float amount, String goodsName) {
				// Only result code 0 credits coins, and the amount is the coins value captured
				// when pay was called.
				if (resultCode == 0) {
					playerState.addCoins(coins);
				}
			}
		});
	}
}
