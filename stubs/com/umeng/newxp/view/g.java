// Plain stand-in for the app-exchange ad SDK's view manager: no ads are served, so the list stays empty.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class g {
	private final Context context;

	public g(Context context, com.umeng.newxp.c.a slot) {
		this.context = context;
	}

	/** Binds the ad container and the list of recommended apps: none to show. */
	public void a(ViewGroup adContainer, ListView list) {
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1));
	}
}
