/*
 * Builds the result dialog from AppSingleton.message, which is read when the dialog is created, so
 * the message must be set before the dialog is shown.
 */
package com.blogspot.nortaza.jlpt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells whether the answer was right (AppSingleton.message). Next goes on in the target fragment;
 * Close only dismisses the dialog.
 */
public class ResultDialog extends DialogFragment {

	/**
	 * The target fragment must implement this, because Next casts getTargetFragment() to it; any
	 * other target throws ClassCastException.
	 */
	public interface OnNextClickListener {
		void onNextClick();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(AppSingleton.message)
				.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((OnNextClickListener) getTargetFragment()).onNextClick();
					}
				})
				.setNegativeButton(R.string.close, null)
				.create();
	}
}
