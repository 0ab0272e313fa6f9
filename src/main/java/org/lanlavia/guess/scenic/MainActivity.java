/*
 * Runs the start screen: it shows the next level number and opens the game, the exchange screen or
 * the coins dialog. The level comes from the PlayerState singleton and is compared with the
 * GuessRepository item count. Once the stored level reaches that count, the label reads 通关 and the
 * start button opens a completion dialog instead of the game. CoinsDialog also uses getChannel to
 * build the ChannelInfo for purchases.
 */
package org.lanlavia.guess.scenic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.lanlavia.util.Logger;
import org.lanlavia.guess.scenic.data.GuessRepository;
import org.lanlavia.guess.scenic.data.PlayerState;
import org.lanlavia.guess.scenic.tv.R;

public class MainActivity extends SherlockFragmentActivity implements OnClickListener {
	
	private static final String TAG = MainActivity.class.getSimpleName();
	GuessRepository guessRepository;
	PlayerState playerState;
	TextView levelView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		com.umeng.a.a_2.c(this);

		guessRepository = GuessRepository.getInstance(this);
		playerState = PlayerState.getInstance(this);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.btn_apps).setOnClickListener(this);
		findViewById(R.id.btn_get_coins).setOnClickListener(this);
		levelView = (TextView) findViewById(R.id.level);
		// The stored level is zero-based, so one is added for display.
		levelView.setText(String.valueOf(PlayerState.getInstance(this).getLevel() + 1));
	}
	
	/**
	 * Reads the UMENG_CHANNEL meta-data entry of this app's package. If the package lookup throws,
	 * the result stays "unkown".
	 */
	public static String getChannel(Context ctx) {
		String channel = "unkown";
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.log(TAG, "channel: " + channel);
		return channel;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
		case R.id.btn_get_coins:
			com.umeng.a.a_2.a(this, "click_home_get_coins");
			new CoinsDialog(this, new DialogInterface.OnDismissListener() {
				
				public void onDismiss(DialogInterface dialog) {
					levelView.setText(String.valueOf(PlayerState.getInstance(MainActivity.this).getLevel() + 1));
				}
			});
			break;
		case R.id.btn_apps:
			com.umeng.a.a_2.a(this, "click_home_btn_apps");
			
			startActivity(new Intent(this, ExchangeActivity.class));
			break;
		case R.id.start:
			com.umeng.a.a_2.a(this, "click_start", levelView.getText().toString());
			// The level is zero-based, so reaching the item count means every level has been
			// solved.
			if (playerState.getLevel() >= guessRepository.getItems().size()) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setTitle("通关了");
				b.setMessage("亲，你已经通关了哦！更多关卡，可以扫描条码下载手机版本来玩哦！");
				
				ImageView qrcodeView = new ImageView(this);
				qrcodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				qrcodeView.setPadding(10, 60, 10, 60);
				qrcodeView.setImageResource(R.drawable.qrcode_apk);
				
				b.setView(qrcodeView);
				b.setNeutralButton("扫完了", null);
				b.setPositiveButton("再玩一遍", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						// After the level is reset to 0, replaying the same click falls into the
						// else branch and starts GuessActivity, as long as the repository has at
						// least one item.
						playerState.setLevel(0);
						MainActivity.this.onClick(v);
					}
				});
				b.show();
			} else {
				startActivity(new Intent(this, GuessActivity.class));
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		// The label is recomputed on every resume, so it reflects levels gained in GuessActivity.
		if (playerState.getLevel() >= guessRepository.getItems().size()) {
			levelView.setText("通关");
		} else {
			levelView.setText(String.valueOf(PlayerState.getInstance(this).getLevel() + 1));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}
}
