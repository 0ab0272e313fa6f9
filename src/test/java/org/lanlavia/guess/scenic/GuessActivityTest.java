/*
 * Drives GuessActivity under Robolectric by going through the home screen's start button, so each
 * test opens the level stored in PlayerState. Tests that need another level or coin count set it
 * before start(). The helpers find keys by their visible character, read slots from
 * slotsContainer, and confirm the latest AlertDialog, idling the main looper so posted work runs.
 * The shipped levels are fixed by these tests: level 0 is 长城, level 1 is 西湖, and level 2, the
 * last, is 天山天池. The player starts with 100 coins, each help costs 50 and each right answer pays
 * 5.
 */
package org.lanlavia.guess.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavia.guess.scenic.data.PlayerState;
import org.lanlavia.guess.scenic.tv.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuessActivityTest {
	/**
	 * Built from the test application, so it reads and writes the same preferences whose changes
	 * the assertions check after the activity acts.
	 */
	private final PlayerState playerState = PlayerState.getInstance(RuntimeEnvironment.getApplication());
	private GuessActivity guess;

	/** Opens the level screen as the home screen's start button does. */
	private void start() {
		// setup runs create, start and resume, so the start button's listener is in place. The
		// click only records the next intent, which then builds GuessActivity.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.start).performClick();
		guess = Robolectric.buildActivity(GuessActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper that are due now, such as work posted by
		// clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String answer() {
		return guess.currentItem.answer;
	}

	private TextView key(char ch) {
		for (TextView key : guess.keyViews) {
			// Only visible keys count, so after one key is used, a second call finds the other key
			// with the same character, as with the two 天 keys.
			if (key.getText().toString().equals(String.valueOf(ch)) && key.getVisibility() == View.VISIBLE) {
				return key;
			}
		}
		throw new AssertionError("no key " + ch);
	}

	private TextView wrongKey() {
		for (TextView key : guess.keyViews) {
			// Assumes each key shows one character; indexOf below 0 means that character is not in
			// the answer.
			if (answer().indexOf(key.getText().charAt(0)) < 0 && key.getVisibility() == View.VISIBLE) {
				return key;
			}
		}
		throw new AssertionError("no wrong key");
	}

	private TextView slot(int i) {
		return (TextView) guess.slotsContainer.getChildAt(i);
	}

	private void type(String text) {
		for (char ch : text.toCharArray()) {
			key(ch).performClick();
		}
		// A single idle after all the clicks lets the answer check for the full row run before the
		// test asserts.
		idle();
	}

	private static AlertDialog confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the positive button of whichever AlertDialog was shown last, so call it only
		// right after the dialog to confirm has appeared.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	private Intent sharedIntent() {
		Intent chooser = shadowOf(guess).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream must name an existing file, the screen image written before the
		// chooser starts.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
		return send;
	}

	@Test
	public void levelShowsPictureSlotsKeysAndCoins() {
		start();
		assertEquals("长城", answer());
		assertTrue(guess.getTitle().toString().endsWith("第1关"));
		assertNotNull(((ImageView) guess.findViewById(R.id.image2)).getDrawable());
		// There is one slot per answer character, so 长城 gives 2.
		assertEquals(2, guess.slotsContainer.getChildCount());
		assertEquals("", slot(0).getText().toString());
		// key() throws when a character has no visible key, so these two calls check that both
		// answer characters are offered among the 24 keys.
		assertEquals(24, guess.keyViews.size());
		key('长');
		key('城');
		assertEquals("100", ((TextView) guess.getSupportActionBar().getCustomView()).getText().toString());
	}

	@Test
	public void keyFillsFirstFreeSlotAndSlotGivesItBack() {
		start();
		TextView key = key('城');
		key.performClick();
		assertEquals("城", slot(0).getText().toString());
		assertEquals(View.INVISIBLE, key.getVisibility());
		slot(0).performClick();
		assertEquals("", slot(0).getText().toString());
		assertEquals(View.VISIBLE, key.getVisibility());
	}

	@Test
	public void charTwiceInAnswerTakesAndGivesBackEachKey() {
		// Level 2 is 天山天池, whose 天 belongs in slots 0 and 2.
		playerState.setLevel(2);
		start();
		TextView first = key('天');
		first.performClick();
		TextView second = key('天');
		second.performClick();
		slot(0).performClick();
		slot(1).performClick();
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.VISIBLE, second.getVisibility());

		// second goes back into slot 0. The two hints then fill slot 1 and slot 2, and 100 coins
		// pay for exactly two. Slot 2's 天 must take first, the only 天 key still visible.
		second.performClick();
		guess.findViewById(R.id.btn_help_hint).performClick();
		confirm();
		guess.findViewById(R.id.btn_help_hint).performClick();
		confirm();
		assertEquals("天", slot(2).getText().toString());
		assertEquals(View.INVISIBLE, first.getVisibility());
	}

	@Test
	public void wrongAnswerToastsAndStays() {
		start();
		wrongKey().performClick();
		// Two wrong keys fill both slots of 长城, which triggers the check. The hint that follows,
		// on a full row, changes neither level nor coins.
		wrongKey().performClick();
		assertEquals("答案不对哦！", ShadowToast.getTextOfLatestToast());
		guess.findViewById(R.id.btn_help_hint).performClick();
		confirm();
		assertEquals(0, playerState.getLevel());
		assertEquals(100, playerState.getCoins());
	}

	@Test
	public void rightAnswerPaysAndDialogLeadsToNextLevel() {
		start();
		type("长城");
		assertEquals(1, playerState.getLevel());
		// 100 plus the 5 paid for a right answer.
		assertEquals(105, playerState.getCoins());
		assertEquals("105", ((TextView) guess.getSupportActionBar().getCustomView()).getText().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains("长城"));

		// Sharing from the dialog starts a chooser while the dialog stays showing, so its positive
		// button can still be clicked afterwards.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(sharedIntent().getStringExtra(Intent.EXTRA_TEXT).contains("长城"));
		assertTrue(dialog.isShowing());

		confirm();
		assertEquals("西湖", answer());
		assertTrue(guess.getTitle().toString().endsWith("第2关"));
		assertEquals("", slot(0).getText().toString());
		// A fresh home screen reads the stored level 1 and shows it one-based, as 2.
		assertEquals("2", ((TextView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.level)).getText().toString());
	}

	@Test
	public void lastLevelClosesTheScreen() {
		playerState.setLevel(2);
		start();
		// Solving the last level and then confirming ends the game and finishes the screen.
		type("天山天池");
		confirm();
		assertEquals("通关了！", ShadowToast.getTextOfLatestToast());
		assertTrue(guess.isFinishing());
	}

	@Test
	public void hintFillsNextSlotAndChecksFullRow() {
		start();
		guess.findViewById(R.id.btn_help_hint).performClick();
		confirm();
		assertEquals("长", slot(0).getText().toString());
		// Each hint costs 50, so 100 becomes 50. The second hint takes the other 50 and the answer
		// pays 5, which leaves 5.
		assertEquals(50, playerState.getCoins());
		guess.findViewById(R.id.btn_help_hint).performClick();
		confirm();
		// The check after a hint-filled row needs the looper clock moved on, so idleFor advances
		// it 50 ms before the level is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(1, playerState.getLevel());
		assertEquals(5, playerState.getCoins());
	}

	@Test
	public void removeHidesOneWrongKey() {
		start();
		guess.findViewById(R.id.btn_help_remove).performClick();
		confirm();
		int hidden = 0;
		for (TextView key : guess.keyViews) {
			if (key.getVisibility() != View.VISIBLE) {
				hidden++;
				// Only a key whose character is outside the answer may be hidden.
				assertTrue(answer().indexOf(key.getText().charAt(0)) < 0);
			}
		}
		assertEquals(1, hidden);
		assertEquals(50, playerState.getCoins());
	}

	@Test
	public void helpsUnderFiftyCoinsShowNoCoinsDialog() {
		// 40 is below the 50 a help costs.
		playerState.setCoins(40);
		start();
		for (int id : new int[] {R.id.btn_help_hint, R.id.btn_help_remove}) {
			guess.findViewById(id).performClick();
			// Each help button must show the no-coins message instead of a confirm dialog.
			// Dismissing it clears the way for the next button.
			assertEquals("没有金币了，可以拍个照求助朋友哦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		assertEquals(40, playerState.getCoins());
	}

	@Test
	public void shareSendsScreenImageOrToastsOnFailure() {
		start();
		guess.findViewById(R.id.btn_share).performClick();
		sharedIntent();

		File image = new File(guess.getExternalCacheDir(), "share.jpg");
		// Replacing share.jpg with a directory of the same name makes the image write fail. The
		// second share must then show a toast and start nothing.
		assertTrue(image.delete() && image.mkdir());
		guess.findViewById(R.id.btn_share).performClick();
		assertEquals("很不幸，求助失败啦", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(guess).getNextStartedActivity());
	}

	@Test
	public void coinsViewOpensCoinsDialog() {
		start();
		TextView coinsView = (TextView) guess.getSupportActionBar().getCustomView();
		coinsView.performClick();
		// Item 1 of the coins dialog pays 150, so 100 becomes 250 and the action-bar view shows
		// the new total.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("250", coinsView.getText().toString());
	}

	@Test
	public void homeFinishes() {
		start();
		// Picking the action bar's home item must finish the screen.
		shadowOf(guess).clickMenuItem(android.R.id.home);
		assertTrue(guess.isFinishing());
	}
}
