/*
 * Click handler that dismisses the DTMF dialog and reports the fragment's call id to the hosting
 * activity. The activity must implement CallActionListener, or the cast throws.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;

import com.app.mocfivebeta.utils.AppLog;

class DtmfSendListener implements View.OnClickListener {
    final DtmfDialogFragment dialog;

    DtmfSendListener(final DtmfDialogFragment dialog) {
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dtmfDialog.dismiss();
        // Bundle.getInt returns 0 when call_id is absent, so the activity then receives call id 0.
        Integer id = dialog.getArguments().getInt("call_id");
        if(id != null) {
            CallActionListener cal = (CallActionListener) dialog.getSherlockActivity();
            cal.onCallAction(id);
        }else {
            AppLog.warn("DtmfDialogFragment", "Impossible to find the call associated to this view");
        }
    }

}
