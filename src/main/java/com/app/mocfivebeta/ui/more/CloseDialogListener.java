/*
 * Closes the dialog it was given when the attached view is clicked, and does nothing more.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements android.view.View.OnClickListener {


	final MoreListFragment fragment;
	private final Dialog dialog;

	CloseDialogListener(MoreListFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}

}
