/*
 * Click handler that only dismisses the dialog held in the activity's static contactDialog field.
 */
package com.app.mocfivebeta.ui.incall;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final InCallActivity activity;

    DismissClickListener(final InCallActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        InCallActivity.contactDialog.dismiss();
    }

}
