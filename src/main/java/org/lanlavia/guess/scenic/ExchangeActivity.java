/*
 * Inflates act_exchange, then passes its ad container and list views to a g instance. That
 * instance is built from this activity and an a instance made with an empty string and its c set
 * to 0. The lifecycle hooks call a_2.b on resume and a_2.a on pause, and onItemClick only logs.
 */
package org.lanlavia.guess.scenic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.umeng.newxp.c.a;
import com.umeng.newxp.view.g;

import org.lanlavia.util.Logger;
import org.lanlavia.guess.scenic.tv.R;

public class ExchangeActivity extends FragmentActivity implements OnItemClickListener {
	private static final String TAG = ExchangeActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_exchange);

		ViewGroup adContainer = findViewById(R.id.ad);
		ListView exchangeList = findViewById(R.id.list);

		a spot = new a("");
		spot.c = 0;
		g exchangeManager = new g(this, spot);
		exchangeManager.a(adContainer, exchangeList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.log(TAG, "onItemClick");
	}
}
