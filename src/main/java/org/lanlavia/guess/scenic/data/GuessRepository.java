/*
 * Reads every level line from the levels.txt asset into a process-wide singleton and serves the
 * levels by zero-based index. getInstance builds it on first use under the class lock. getItem and
 * getItems then read the list with no further I/O.
 */
package org.lanlavia.guess.scenic.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The levels, in order, from assets/levels.txt: one a line, category, id, answer and description split by tabs. */
public class GuessRepository {
	private static GuessRepository instance;
	private final List<GuessItem> items = new ArrayList<GuessItem>();

	private GuessRepository(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("levels.txt"), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] fields = line.split("\t");
				// Lines without exactly four tab-separated fields are skipped silently.
				// String.split drops trailing empty fields, so a line that ends in a tab also has
				// too few fields.
				if (fields.length == 4) {
					items.add(new GuessItem(fields[0], fields[1], fields[2], fields[3]));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("levels.txt can't be read", e);
		}
	}

	public static synchronized GuessRepository getInstance(Context context) {
		if (instance == null) {
			instance = new GuessRepository(context);
		}
		return instance;
	}

	public GuessItem getItem(int level) {
		// Throws IndexOutOfBoundsException when level is at or past the number of levels loaded.
		return items.get(level);
	}

	public List<GuessItem> getItems() {
		return items;
	}
}
