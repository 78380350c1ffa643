/*
 * Handles the hold button of the shared call-waiting dialog: it closes the dialog, clears the open
 * flag, sends action 2 to the card and hides the card's answer button.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;
import android.widget.LinearLayout;

import com.app.mocfivebeta.R;

class AnswerHideListener implements View.OnClickListener {
	final CallSplitClickListener parent;
			
	AnswerHideListener(CallSplitClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		InCallActivity.callWaitingDialog.dismiss();
		InCallActivity.callWaitingDialogOpen = false;
		parent.card.notifyAction(2);
		((LinearLayout) parent.card.findViewById(R.id.answerButton))
				.setVisibility(View.GONE);
	}
}
