/*
 * Closes the shared call-waiting dialog when its cancel button is tapped, and clears the
 * activity's open flag so other code sees the dialog as closed.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final CallSplitClickListener parent;
			
	DialogDismissListener(CallSplitClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		InCallActivity.callWaitingDialog.dismiss();
		InCallActivity.callWaitingDialogOpen = false;
	}
}
