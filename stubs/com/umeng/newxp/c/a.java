// Plain stand-in for the app-exchange ad SDK's ad slot: a slot id and its field c, nothing more.
package com.umeng.newxp.c;

public class a {
	public final String slotId;
	public int c;

	public a(String slotId) {
		this.slotId = slotId;
	}
}
