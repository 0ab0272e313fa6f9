/*
 * Runs the picture-guessing game one level at a time. Each level shows a picture, one empty slot
 * per answer character, and keys that mix the answer's characters with random ones from HanziPool.
 * Tapping a key moves its character into the first empty slot and hides the key; tapping a filled
 * slot clears it and shows that key again, using the key index kept in the slot's tag. When every
 * slot is filled, checkAnswer compares the text with the answer and, on success, shows
 * RightAnswerDialog, adds 5 coins and raises the stored level; advanceLevel then loads the next
 * level or ends the game. Hint and remove-wrong buttons spend 50 coins, and the level, coins and
 * items come from the PlayerState and GuessRepository singletons.
 */
package org.lanlavia.guess.scenic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.lanlavia.util.Logger;
import org.lanlavia.guess.scenic.data.GuessItem;
import org.lanlavia.guess.scenic.data.GuessRepository;
import org.lanlavia.guess.scenic.data.HanziPool;
import org.lanlavia.guess.scenic.data.PlayerState;
import org.lanlavia.guess.scenic.util.ShareImageUtils;
import org.lanlavia.guess.scenic.tv.R;

public class GuessActivity extends SherlockFragmentActivity implements OnClickListener {

	static final String TAG = GuessActivity.class.getSimpleName();
	/**
	 * onCreate adds only image2, so loadLevel sets a single picture.
	 */
	List<ImageView> pictureViews = new ArrayList<ImageView>();
	ViewGroup slotsContainer;
	ViewGroup keyboardGroup1, keyboardGroup2;
	/**
	 * Holds every key of the three keyboard rows in row order. A key's position in this list is
	 * the index stored in slot tags and in keyIndexByChar.
	 */
	List<TextView> keyViews = new ArrayList<TextView>();
	/**
	 * Maps each key character to the index of a key showing it. When the answer repeats a
	 * character, the later key overwrites the earlier one, so a duplicate character maps to its
	 * highest key index.
	 */
	HashMap<Character, Integer> keyIndexByChar = new HashMap<Character, Integer>();
	HanziPool hanziPool;
	GuessRepository guessRepository;
	GuessItem currentItem;
	Typeface typeface;
	PlayerState playerState;
	/**
	 * Read only by shareResult when sharing after a hint answer; if it is empty there, the share
	 * fails with a toast.
	 */
	String shareImagePath = null;
	TextView coinsView;

	/**
	 * Clears a filled slot and shows again the key recorded in its tag. An empty slot, or a slot
	 * without a tag, is left as is.
	 */
	OnClickListener slotClickListener = new OnClickListener() {

		public void onClick(View v) {
			TextView slotView = (TextView) v;
			Logger.log(TAG, "slot onclick: " + slotView.getText() + " " + slotView);
			if (!TextUtils.isEmpty(slotView.getText())) {
				// the key that filled this slot, as the answer may hold a char on two keys
				Integer keyIndex = (Integer) slotView.getTag();
				if (keyIndex != null) {
					keyViews.get(keyIndex).setVisibility(View.VISIBLE);
					slotView.setText("");
				}
			}
		}
	};

	/**
	 * Types a key into the first empty slot. Keys with no text are skipped, and taps are ignored
	 * once every slot is filled.
	 */
	OnClickListener keyClickListener = new OnClickListener() {
		public void onClick(View v) {
			TextView keyView = (TextView) v;
			if (TextUtils.isEmpty(keyView.getText()))
				return;

			final boolean answerFilled = isAnswerFilled();
			Logger.log(TAG, "answerFilled: " + answerFilled);
			if (!answerFilled) {

				for (int i = 0; i < slotsContainer.getChildCount(); i++) {
					TextView slotView = (TextView) slotsContainer.getChildAt(i);
					// find a free slot
					if (TextUtils.isEmpty(slotView.getText())) {
						Logger.log(TAG, "answer: " + slotView.getText() + " " + slotView);
						slotView.setText(keyView.getText());
						slotView.setTag(keyViews.indexOf(keyView));
						keyView.setVisibility(View.INVISIBLE);

						// The check runs right after the last slot fills, so a wrong answer stays
						// in the slots until the player clears some of them.
						if (isAnswerFilled()) {
							checkAnswer();
						}
						break;
					}
				}
			}
		}
	};
	/**
	 * Holds each distinct key character that is not in the answer; the remove-wrong button draws
	 * from this pool. Every loadLevel rebuilds it.
	 */
	List<Character> remainingChars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guess);
		hanziPool = HanziPool.getInstance(this);
		guessRepository = GuessRepository.getInstance(this);
		playerState = PlayerState.getInstance(this);

		typeface = Typeface.createFromAsset(getAssets(), "avenirnextheavy.ttf");

		pictureViews.add((ImageView) findViewById(R.id.image2));

		findViewById(R.id.btn_help_hint).setOnClickListener(this);
		findViewById(R.id.btn_help_remove).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);

		// The coin count lives in a custom action bar view. Tapping it opens CoinsDialog, and
		// dismissing that dialog reloads the count from PlayerState.
		coinsView = new TextView(this);
		coinsView.setTextColor(Color.WHITE);
		coinsView.setText(String.valueOf(playerState.getCoins()));
		coinsView.setBackgroundResource(R.drawable.bg_coins);
		coinsView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		coinsView.setTextSize(18);
		coinsView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				new CoinsDialog(GuessActivity.this, new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						coinsView.setText(String.valueOf(playerState.getCoins()));
					}
				});
			}
		});

		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		getSupportActionBar().setCustomView(coinsView, lp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		slotsContainer = (ViewGroup) findViewById(R.id.slots);

		// Keys are collected row by row, so indices run through keyboard1, then keyboard2, then
		// keyboard3; the slot tags and keyIndexByChar rely on these indices.
		keyboardGroup1 = (ViewGroup) findViewById(R.id.keyboard1);
		for (int i = 0; i < keyboardGroup1.getChildCount(); i++) {
			final TextView keyView = (TextView) keyboardGroup1.getChildAt(i);
			keyView.setTypeface(typeface);
			keyView.setOnClickListener(keyClickListener);
			keyViews.add(keyView);
		}

		keyboardGroup2 = (ViewGroup) findViewById(R.id.keyboard2);
		for (int i = 0; i < keyboardGroup2.getChildCount(); i++) {
			final TextView keyView = (TextView) keyboardGroup2.getChildAt(i);
			keyView.setTypeface(typeface);
			keyView.setOnClickListener(keyClickListener);
			keyViews.add(keyView);
		}

		ViewGroup keyboardGroup3 = (ViewGroup) findViewById(R.id.keyboard3);
		for (int i = 0; i < keyboardGroup3.getChildCount(); i++) {
			final TextView keyView = (TextView) keyboardGroup3.getChildAt(i);
			keyView.setTypeface(typeface);
			keyView.setOnClickListener(keyClickListener);
			keyViews.add(keyView);
		}
		// loadLevel needs keyViews filled and slotsContainer found, so it comes after both.
		loadLevel();
	}

	/**
	 * Rebuilds the whole board for the current zero-based level in playerState: the picture,
	 * slots, key characters and the remove-wrong pool. advanceLevel also calls it after
	 * checkAnswer has already raised the stored level.
	 */
	private void loadLevel() {
		currentItem = guessRepository.getItem(playerState.getLevel());
		Logger.log(TAG, "desc: " + currentItem.desc);
		
		com.umeng.a.a_2.a(this, "game_init_level", String.valueOf(playerState.getLevel()));

		for (int i = 0; i < pictureViews.size(); i++) {
			try {
				// Only 9.jpg in the item's folder is used. On an IOException the stack trace is
				// printed and the view keeps whatever it showed before.
				String path = "pics/" + currentItem.category + "/" + currentItem.id + "/9.jpg";
				Logger.log(TAG, "path: " + path);
				InputStream bitmapInput = getAssets().open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(bitmapInput);
				bitmapInput.close();
				pictureViews.get(i).setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The stored level is zero-based, so level 0 is titled 第1关.
		setTitle("疯狂猜景点 - 第" + (playerState.getLevel() + 1) + "关");

		// add answer slots

		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
				.getDisplayMetrics());
		// Old slots are removed before new ones are added, one 50dp square slot per answer
		// character.
		slotsContainer.removeAllViews();
		for (int i = 0; i < currentItem.answer.length(); i++) {
			TextView slot = new TextView(this);
			slot.setFocusable(true);
			slot.setTextSize(18);
			slot.setFocusableInTouchMode(true);
			slot.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			slot.setBackgroundResource(R.drawable.bg_slot);
			slot.setLayoutParams(new ViewGroup.LayoutParams(size, size));
			slot.setTypeface(typeface);
			slot.setOnClickListener(slotClickListener);
			slotsContainer.addView(slot);
		}

		// Keys hidden during the previous level are shown again before their new text is set.
		for (TextView key : keyViews) {
			key.setVisibility(View.VISIBLE);
		}

		List<Character> hanzis = new ArrayList<Character>(hanziPool.getHanzis());
		Logger.log(TAG, "hanzis size: " + hanzis.size());
		// pick random chars that are not in the answer for the remaining keys
		Random random = new Random(System.currentTimeMillis());
		List<Character> keyChars = new ArrayList<Character>();
		// Fills as many keys as the key count minus the answer length with random pool characters
		// not in the answer; for example, 24 keys and a 4-character answer need 20. Each draw
		// removes the character from the copy, so the picks are distinct. If the copy runs out,
		// nextInt(0) throws IllegalArgumentException, so the pool must hold enough characters
		// outside the answer.
		while (keyChars.size() < keyViews.size() - currentItem.answer.length()) {
			Character ch = hanzis.remove(random.nextInt(hanzis.size()));
			Logger.log(TAG, "random hanzi ch: " + ch);
			boolean isRight = false;
			for (Character answerChar : currentItem.answer.toCharArray()) {
				if (answerChar.equals(ch)) {
					isRight = true;
					break;
				}
			}
			if (!isRight) {
				keyChars.add(ch);
			}
		}

		// The answer characters are appended last, duplicates included, so keyChars ends up
		// exactly as long as the key count.
		for (Character ch : currentItem.answer.toCharArray()) {
			keyChars.add(ch);
		}

		keyIndexByChar.clear();
		// put the chars into keys
		for (int i = 0; i < keyViews.size(); i++) {
			// Drawing random indices from keyChars until it is empty shuffles the characters
			// across the keys.
			Character ch = keyChars.remove(random.nextInt(keyChars.size()));
			keyIndexByChar.put(ch, i);
			keyViews.get(i).setText(String.valueOf(ch));
		}

		// The list is built from the map's keys, so each character appears once; removing the
		// answer characters then leaves only wrong ones.
		remainingChars = new ArrayList<Character>();
		for (Map.Entry<Character, Integer> charEntry : keyIndexByChar.entrySet()) {
			remainingChars.add(charEntry.getKey());
		}

		for (Character ch : currentItem.answer.toCharArray()) {
			// ch is a Character, so this calls remove(Object) and deletes by value, not by index.
			// For an answer with a repeated character, the second removal finds nothing and logs
			// false.
			boolean removeResult = remainingChars.remove(ch);
			Logger.log(TAG, "remove right char: " + ch + ", removed: " + removeResult);
		}

		findViewById(R.id.keyboardGroup).requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.a_2.b(this);
		try {
			// Reloads the count on each resume, picking up coins changed while this screen was
			// paused.
			coinsView.setText(String.valueOf(playerState.getCoins()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.a_2.a(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen; every item returns true.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}

		return true;
	}

	/**
	 * Returns true only when no slot is empty, which also holds when there are no slots.
	 */
	final boolean isAnswerFilled() {
		for (int i = 0; i < slotsContainer.getChildCount(); i++) {
			TextView slotView = (TextView) slotsContainer.getChildAt(i);
			if (TextUtils.isEmpty(slotView.getText())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * streak counts right answers and wraps to 0 on reaching streakLimit; totalRight counts right
	 * answers for this activity instance.
	 */
	private static int streakLimit = 10;
	int streak = 0;
	int totalRight = 0;

	/**
	 * Joins the slot texts in order and compares the result with the answer.
	 */
	final void checkAnswer() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < slotsContainer.getChildCount(); i++) {
			TextView slotView = (TextView) slotsContainer.getChildAt(i);
			sb.append(slotView.getText());
		}
		if (sb.toString().equals(currentItem.answer)) {
			// go next level
			streak ++;
			totalRight ++;
			com.umeng.a.a_2.a(this, "conRightCountForUmeng", String.valueOf(totalRight));
			if(streak == streakLimit) {
				streak = 0;
			}
			Logger.log(TAG, "right");
			RightAnswerDialog d = new RightAnswerDialog();
			Bundle bundle = new Bundle();
			bundle.putSerializable("guessitem", currentItem);
			// level is read before the setLevel below, so the dialog gets the level just solved.
			// isFinal is true for the last item; for example, level 9 is final when there are 10
			// items.
			bundle.putInt("level", playerState.getLevel());
			bundle.putBoolean("isFinal", (playerState.getLevel() >= guessRepository.getItems().size() - 1));
			d.setArguments(bundle);
			d.show(getSupportFragmentManager(), "right");
			// A right answer earns 5 coins, then the stored level moves on; the board itself
			// changes only when loadLevel runs.
			playerState.setCoins(playerState.getCoins()+5);
			coinsView.setText(String.valueOf(playerState.getCoins()));
			playerState.setLevel(playerState.getLevel() + 1);
		} else {
			Logger.log(TAG, "wrong");
			Toast.makeText(this, "答案不对哦！", Toast.LENGTH_SHORT).show();
		}
	}

	private void showNoCoinsDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("提示");
		b.setMessage("没有金币了，可以拍个照求助朋友哦！");

		b.setNeutralButton("好", null);
		b.show();
	}

	@Override
	public void onClick(final View v) {
		switch(v.getId()) {
		// Asks for help by sharing an image from ShareImageUtils with the help text. An empty path
		// means no image was made, so only a toast is shown.
		case R.id.btn_share:
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("anwser", currentItem.answer);
			map.put("level", String.valueOf(playerState.getLevel()));
			com.umeng.a.a_2.a(this, "click_guess_share_new", map);
			String gameShareImagePath = ShareImageUtils.createShareImage(this);
			if (!TextUtils.isEmpty(gameShareImagePath)) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				File shareFile = new File(gameShareImagePath);

				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));

				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_help_recomend) + " ");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));

				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(shareIntent, "求助"));
			} else {
				Toast.makeText(this, "很不幸，求助失败啦", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_help_remove:
			map = new HashMap<String, String>();
			map.put("anwser", currentItem.answer);
			map.put("level", String.valueOf(playerState.getLevel()));
			com.umeng.a.a_2.a(this, "click_help_remove_new", map);
			// Both help buttons need at least 50 coins; with fewer, a dialog is shown and nothing
			// is charged.
			if (playerState.getCoins() < 50) {
				Logger.log(TAG, "no coins: " + playerState.getCoins());
				showNoCoinsDialog();
			} else if (remainingChars.size() > 1) {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setMessage("去除错误答案将花费50金币，确定继续吗？");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// hide the key of one wrong char
						Character ch = remainingChars.remove((int) (Math.random() * remainingChars.size()));
						Logger.log(TAG, "remove key char: " + ch);
						int keyIndex = keyIndexByChar.get(ch);
						keyViews.get(keyIndex).setVisibility(View.INVISIBLE);
						playerState.setCoins(playerState.getCoins()-50);
						coinsView.setText(String.valueOf(playerState.getCoins()));
					}
				});
				b.setNeutralButton("取消", null);
				b.show();
			}
			break;
		case R.id.btn_help_hint:
			map = new HashMap<String, String>();
			map.put("anwser", currentItem.answer);
			map.put("level", String.valueOf(playerState.getLevel()));
			com.umeng.a.a_2.a(this, "click_help_hint_new", map);
			if (playerState.getCoins() < 50) {
				Logger.log(TAG, "no coins: " + playerState.getCoins());
				showNoCoinsDialog();
			} else {
				AlertDialog.Builder b = new AlertDialog.Builder(this);
				b.setMessage("提示一个字将花费50金币，确定继续吗？");
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Fills the first empty slot with the answer character at that same
						// position and charges 50 coins. If no slot is empty, nothing is charged.
						for (int i = 0; i < slotsContainer.getChildCount(); i++) {
							final TextView slotView = (TextView) slotsContainer.getChildAt(i);
							if (TextUtils.isEmpty(slotView.getText())) {
								// fill this slot by right char
								char ch = currentItem.answer.charAt(i);
								Logger.log(TAG, "set slot[" + i + "] to " + ch);
								slotView.setText(String.valueOf(ch));

								// The search starts from the map's index; the loop below switches
								// to the last visible key with the same text, and if none is
								// visible the map's index is kept.
								int keyIndex = keyIndexByChar.get(ch);
								for (int k = 0; k < keyViews.size(); k++) {
									// the answer may hold a char on two keys: take one still shown
									if (keyViews.get(k).getVisibility() == View.VISIBLE && TextUtils.equals(keyViews.get(k).getText(), slotView.getText())) {
										keyIndex = k;
									}
								}
								slotView.setTag(keyIndex);
								TextView rightKeyView = keyViews.get(keyIndex);
								rightKeyView.setVisibility(View.INVISIBLE);
								// The answer check runs 20 ms later through the view's message
								// queue rather than inside this dialog callback.
								v.postDelayed(new Runnable() {

									public void run() {
										if (isAnswerFilled()) {
											checkAnswer();
										}
									}
								}, 20);
								playerState.setCoins(playerState.getCoins()-50);
								coinsView.setText(String.valueOf(playerState.getCoins()));
								break;
							}
						}
					}
				});
				b.setNeutralButton("取消", null);
				b.show();
			}
			break;
		}
	}

	/**
	 * checkAnswer has already raised the stored level, so loadLevel here shows the next item. With
	 * isFinal set, the game-complete toast is shown and the screen closes.
	 */
	public void advanceLevel(boolean isFinal) {
		if (!isFinal) {
			loadLevel();
		} else {
			com.umeng.a.a_2.a(this, "game_finish_all");
			Logger.log(TAG, "通关了");
			Toast.makeText(this, "通关了！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Shares a picture with a result text. With isFromHintRight, the shareImagePath field is sent
	 * with the friend-guess text, and an empty field ends in a failure toast. Otherwise the
	 * freshly made image is sent with the answer formatted into the share text. In both branches,
	 * a failed createShareImage ends in the failure toast.
	 */
	public void shareResult(boolean isFinal, boolean isFromHintRight) {
		String gameShareImagePath = ShareImageUtils.createShareImage(this);
		if (!TextUtils.isEmpty(gameShareImagePath)) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);

			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name));
			if (isFromHintRight) {
				if (TextUtils.isEmpty(shareImagePath)) {
					Toast.makeText(this, "很不幸，分享失败啦", Toast.LENGTH_SHORT).show();
					return;
				} else {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareImagePath)));
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_result_friend_guess));
				}
			} else {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(gameShareImagePath)));
				shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.app_result_share_recomend), currentItem.answer) + " ");
			}

			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(shareIntent, "分享"));
		} else {
			Toast.makeText(this, "很不幸，分享失败啦", Toast.LENGTH_SHORT).show();
		}
	}
}
