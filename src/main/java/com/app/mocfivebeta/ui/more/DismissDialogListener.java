/*
 * Dismisses the dialog handed to its constructor on each click of the attached view; no other
 * effect.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {


	final MoreListFragment fragment;
	private final Dialog dialog;

	DismissDialogListener(MoreListFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	public void onClick(View v) {
		dialog.dismiss();
	}

}
