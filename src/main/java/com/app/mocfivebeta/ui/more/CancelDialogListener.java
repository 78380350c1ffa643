/*
 * Closes the dialog it was given whenever the attached view is clicked; it touches no other state.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements android.view.View.OnClickListener {

	final MoreListFragment fragment;
	private final Dialog dialog;

	CancelDialogListener(MoreListFragment fragment, Dialog dialog) {
		this.dialog = dialog;
		this.fragment = fragment;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}

}
