package com.app.mocfivebeta.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the text fields hides the keyboard; the touch still reaches the view.
 */
class AutoConfigTouchListener implements View.OnTouchListener {
    final AutoConfig autoConfig;

    AutoConfigTouchListener(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AutoConfig.hideKeyboard(this.autoConfig);
        return false;
    }
}
