package com.app.mocfivebeta.ui;

import android.view.View;

/**
 * Submit button: hides the keyboard, then checks the fields and starts the provisioning request.
 */
class AutoConfigSubmitClickListener implements View.OnClickListener {
    final AutoConfig autoConfig;

    AutoConfigSubmitClickListener(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
    }

    @Override
    public void onClick(View v) {
        this.autoConfig.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        this.autoConfig.attemptLogin();
    }
}
