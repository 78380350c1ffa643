/*
 * Closes the call-waiting dialog, marks it closed, sends actions 50 and 2 to the parent's card,
 * then hides the card's answer button.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;
import android.widget.LinearLayout;

import com.app.mocfivebeta.R;

class EndAndAnswerListener implements View.OnClickListener {
	final CallSplitClickListener parent;
			
	EndAndAnswerListener(CallSplitClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(View v) {
		InCallActivity.callWaitingDialog.dismiss();
		// The flag is reset together with the dismissal so later checks see the dialog as closed.
		InCallActivity.callWaitingDialogOpen = false;
		// Action 50 is sent before action 2; the rest matches AnswerHideListener.
		parent.card.notifyAction(50);
		parent.card.notifyAction(2);
		((LinearLayout) parent.card.findViewById(R.id.answerButton))
				.setVisibility(View.GONE);
	}
}
