/*
 * Handles picks in the get-coins dialog by item index. Index 0 opens this app's store page and
 * index 1 opens a text share chooser; each grants a one-time 150-coin bonus, recorded as a boolean
 * in PlayerState. Index 2 opens a second dialog of coin packs, and the chosen pack is paid through
 * the owning CoinsDialog's pay. The caller's dismiss listener is set on that second dialog too, so
 * the caller refreshes after either dialog closes.
 */
package org.lanlavia.guess.scenic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.lanlavia.guess.scenic.data.PlayerState;
import org.lanlavia.guess.scenic.tv.R;

class CoinsDialogListener implements OnClickListener {
	private final Context context;
	private final PlayerState playerState;
	private final OnDismissListener dismissListener;
	final CoinsDialog owner;

	CoinsDialogListener(CoinsDialog owner, Context context, PlayerState playerState, OnDismissListener dismissListener) {
		this.owner = owner;
		this.context = context;
		this.playerState = playerState;
		this.dismissListener = dismissListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case 0:
			com.umeng.a.a_2.a(context, "click_pref_market");
			try{
			    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
				// This is reached only if startActivity did not throw, so no bonus is given when
				// no app handles the market link; the stored flag limits the bonus to once.
				if (!playerState.getBoolean("key_share_awarded")) {
					playerState.addCoins(150);
					playerState.putBoolean("key_share_awarded", true);
				}
			}catch(Exception e){
				Toast.makeText(context, "没有找到应用市场", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			com.umeng.a.a_2.a(context, "click_pref_share");
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
			shareIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_share_recomend) + " ");

			
	        context.startActivity(Intent.createChooser(shareIntent, "分享"));
	        
	        // The bonus is granted as soon as the chooser is started, whether or not anything is
	        // actually shared.
	        if (!playerState.getBoolean("key_market_awarded")) {
				playerState.addCoins(150);
				playerState.putBoolean("key_market_awarded", true);
				}
	        
			break;
		case 2:
			// The coins and prices arrays run parallel to the item labels. For example, pick 1
			// pays 3.99 for 1100 coins, which the label shows as 1000+100.
			final int[] coins = new int[]{500, 1100, 2700, 5500};
			final float[] prices = new float[]{1.99f, 3.99f, 9.99f, 19.99f};
			AlertDialog.Builder b = new AlertDialog.Builder(context);
			b.setTitle("购买，海量金币");
			b.setItems(new String[]{"购买1.99，得500金币", "购买3.99，得1000+100金币", "购买9.99，得2500+200金币", "购买19.99， 得5000+500金币"}, new OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					owner.pay(context, playerState, coins[which], prices[which]);
				}
			});
			AlertDialog alertDialog = b.show();
			alertDialog.setOnDismissListener(dismissListener);
			break;
		default: 
			break;
		}
	}
}
