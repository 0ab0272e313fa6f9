/*
 * Builds the dialog shown after a level is solved, from the guessitem, level and isFinal arguments
 * its caller sets, and the player can't cancel it. Its positive button passes isFinal to
 * GuessActivity.advanceLevel. Its neutral button shares through GuessActivity.shareResult, and
 * onStart gives that button its click handler.
 */
package org.lanlavia.guess.scenic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;

import org.lanlavia.guess.scenic.data.GuessItem;

public class RightAnswerDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments() must return a bundle; if guessitem is missing, item is null and reading
		// item.answer throws a NullPointerException.
		GuessItem item = (GuessItem) getArguments().getSerializable("guessitem");
		final boolean isFinal = getArguments().getBoolean("isFinal");
		setCancelable(false);
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		// level is zero-based, so level 0 shows in the title as level 1.
		b.setTitle("第" + (getArguments().getInt("level") + 1) + "关答对了：" + item.answer);
		b.setMessage(item.desc);
		b.setPositiveButton("下一关", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				((GuessActivity) getActivity()).advanceLevel(isFinal);
			}
		});
		// The null listener only puts the button in place; onStart attaches the real handler.
		b.setNeutralButton("分享", null);
		return b.create();
	}

	@Override
	public void onStart() {
		// getButton returns a button only once the dialog is shown, and super.onStart shows it, so
		// the lookup must come after this call.
		super.onStart();
		// sharing leaves the dialog open, so that the next level can still be taken
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				((GuessActivity) getActivity()).shareResult(getArguments().getBoolean("isFinal"), false);
			}
		});
	}
}
