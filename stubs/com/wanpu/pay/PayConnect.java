// Plain stand-in for the payment SDK: no payment service is reached, and every purchase reports
// an unpaid result (non-zero), unless a test's own call has set another one.
package com.wanpu.pay;

import android.content.Context;
import android.provider.Settings;

import org.lanlavia.guess.scenic.data.ChannelInfo;

public class PayConnect {
	private static final PayConnect instance = new PayConnect();
	private static int resultCode = -1;

	public static PayConnect getInstance(Context context) {
		return instance;
	}

	/** For tests only: the result that pay reports from now on (0 is paid). */
	public static void setResultCodeForTest(int code) {
		resultCode = code;
	}

	public String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public void pay(Context context, ChannelInfo channel, String orderId, float price, String goodsName, String goodsDesc, String notifyUrl, PayResultListener listener) {
		listener.onPayFinish(context, orderId, resultCode, resultCode == 0 ? "paid" : "unpaid", 0, price, goodsName);
	}
}
