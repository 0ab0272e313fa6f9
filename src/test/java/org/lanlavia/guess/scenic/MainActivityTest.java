/*
 * Checks the home screen: the level it shows, the replay it offers once all levels are cleared,
 * the three offers in the get-coins list, the exchange screen and the channel from the manifest.
 * Each test builds a fresh MainActivity through setup, so the screen reads whatever PlayerState
 * holds at that moment. A test changes the level or coins first, then builds the screen.
 */
package org.lanlavia.guess.scenic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.wanpu.pay.PayConnect;

import org.junit.Before;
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
public class MainActivityTest {
	private PlayerState playerState;

	@Before
	public void setUp() {
		// Built for each test from the application, so it shares its preferences with the
		// activities under test.
		playerState = PlayerState.getInstance(RuntimeEnvironment.getApplication());
	}

	private MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String level(MainActivity home) {
		return ((TextView) home.findViewById(R.id.level)).getText().toString();
	}

	@Test
	public void homeShowsNextLevelOrCleared() {
		// A stored level of 0 shows one-based, as 1. A stored 3 is past the three levels and shows
		// the cleared label.
		assertEquals("1", level(home()));
		playerState.setLevel(3);
		assertEquals("通关", level(home()));
	}

	@Test
	public void startWhenClearedShowsDialogWhoseReplayStartsOver() {
		playerState.setLevel(3);
		MainActivity home = home();
		home.findViewById(R.id.start).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("通关了", shadowOf(dialog).getTitle().toString());
		// When all levels are cleared, start shows a dialog instead of opening a level. The
		// dialog's positive button resets the level to 0 and then opens GuessActivity.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, playerState.getLevel());
		assertEquals(GuessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private MainActivity chooseCoins(int item) {
		MainActivity home = home();
		home.findViewById(R.id.btn_get_coins).performClick();
		// Opens the get-coins list on a new home screen and picks the item at the given index: 0
		// is the market, 1 is sharing and 2 is the coin packs.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return home;
	}

	@Test
	public void marketAndShareRewardOnceEach() {
		Intent market = shadowOf(chooseCoins(0)).getNextStartedActivity();
		// The market link names the app's package. Opening it pays 150 once, so a second pick
		// leaves 250.
		assertEquals("market://details?id=org.lanlavia.guess.scenic.tv", market.getDataString());
		assertEquals(250, playerState.getCoins());
		chooseCoins(0);
		assertEquals(250, playerState.getCoins());

		// Sharing pays 150 more, and also only once: 250 becomes 400.
		Intent chooser = shadowOf(chooseCoins(1)).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals(400, playerState.getCoins());
		chooseCoins(1);
		assertEquals(400, playerState.getCoins());
	}

	@Test
	public void noMarketToastsAndRewardsNothing() {
		// checkActivities(true) makes starting an activity with no handler fail, as when no market
		// app is installed, so no reward is paid.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		chooseCoins(0);
		assertEquals("没有找到应用市场", ShadowToast.getTextOfLatestToast());
		assertEquals(100, playerState.getCoins());
	}

	@Test
	public void coinPackAddsCoinsOnlyWhenPaid() {
		chooseCoins(2);
		// Pack item 0 is bought under the default result, which is unpaid, so the coins stay at
		// 100.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(100, playerState.getCoins());
		// With result 0, meaning paid, pack item 1 adds 1100, so 100 becomes 1200. The finally
		// block restores -1, so later tests again see unpaid results from this static setting.
		PayConnect.setResultCodeForTest(0);
		try {
			chooseCoins(2);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			assertEquals(1200, playerState.getCoins());
		} finally {
			PayConnect.setResultCodeForTest(-1);
		}
	}

	@Test
	public void appsOpenExchangeScreenWithItsList() {
		MainActivity home = home();
		home.findViewById(R.id.btn_apps).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ExchangeActivity.class.getName(), intent.getComponent().getClassName());
		ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
		// The exchange list must have an adapter once the screen is set up.
		assertNotNull(((ListView) exchange.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void channelComesFromManifest() {
		// getChannel reads the channel value declared in the manifest, official here.
		assertEquals("official", MainActivity.getChannel(RuntimeEnvironment.getApplication()));
	}
}
