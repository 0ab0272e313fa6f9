/*
 * Wraps the private preferences file named player. Each getInstance call returns a new wrapper
 * over that same file, so every wrapper sees the same values. Coins read as 100 and level as 0
 * until they are first written.
 */
package org.lanlavia.guess.scenic.data;

import android.content.Context;
import android.content.SharedPreferences;

/** The player's coins, level and flags, kept in the app's preferences across starts. */
public class PlayerState {
	private static final int INITIAL_COINS = 100;
	private final SharedPreferences prefs;

	private PlayerState(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static PlayerState getInstance(Context context) {
		return new PlayerState(context.getApplicationContext().getSharedPreferences("player", Context.MODE_PRIVATE));
	}

	public int getCoins() {
		return prefs.getInt("coins", INITIAL_COINS);
	}

	public void setCoins(int coins) {
		// commit writes to disk before it returns, and each setter follows this pattern.
		prefs.edit().putInt("coins", coins).commit();
	}

	public void addCoins(int coins) {
		setCoins(getCoins() + coins);
	}

	public int getLevel() {
		return prefs.getInt("level", 0);
	}

	public void setLevel(int level) {
		prefs.edit().putInt("level", level).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
