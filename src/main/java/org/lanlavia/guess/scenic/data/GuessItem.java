/*
 * An immutable record of one level: its category, id, answer and description. It is Serializable
 * so RightAnswerDialog can carry it in its arguments bundle.
 */
package org.lanlavia.guess.scenic.data;

import java.io.Serializable;

public class GuessItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String category;
	public final String id;
	public final String answer;
	public final String desc;

	public GuessItem(String category, String id, String answer, String desc) {
		this.category = category;
		this.id = id;
		this.answer = answer;
		this.desc = desc;
	}
}
