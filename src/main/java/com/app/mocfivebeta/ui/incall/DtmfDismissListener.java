/*
 * Click handler that closes the fragment's DTMF dialog and does nothing else.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;

class DtmfDismissListener implements View.OnClickListener {
    final DtmfDialogFragment dialog;

    DtmfDismissListener(final DtmfDialogFragment dialog) {
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dtmfDialog.dismiss();

    }
}
