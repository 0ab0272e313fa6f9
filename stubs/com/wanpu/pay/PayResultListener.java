// Plain stand-in for the payment SDK's result callback; resultCode 0 means paid.
package com.wanpu.pay;

import android.content.Context;

public interface PayResultListener {
	void onPayFinish(Context payViewContext, String payOrderId, int resultCode, String resultString, int payType, float amount, String goodsName);
}
