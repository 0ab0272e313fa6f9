/*
 * Reads the hanzi.txt asset one char at a time into a process-wide singleton set of distinct
 * non-whitespace characters. The LinkedHashSet keeps the order in which each character was first
 * seen. getInstance builds the set once, under the class lock.
 */
package org.lanlavia.guess.scenic.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Set;

/** The distinct characters of assets/hanzi.txt, that fill the keys an answer leaves free. */
public class HanziPool {
	private static HanziPool instance;
	private final Set<Character> hanzis = new LinkedHashSet<Character>();

	private HanziPool(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("hanzi.txt"), "UTF-8"));
			// read() returns one UTF-16 unit, so a character outside the Basic Multilingual Plane
			// enters the set as two separate halves.
			for (int c = reader.read(); c != -1; c = reader.read()) {
				if (!Character.isWhitespace(c)) {
					hanzis.add((char) c);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("hanzi.txt can't be read", e);
		}
	}

	public static synchronized HanziPool getInstance(Context context) {
		if (instance == null) {
			instance = new HanziPool(context);
		}
		return instance;
	}

	public Set<Character> getHanzis() {
		return hanzis;
	}
}
