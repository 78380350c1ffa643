/*
 * Switches AutoConfig's password field between masked and plain text as the show-password box is
 * ticked or cleared.
 */
package com.app.mocfivebeta.ui;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * Show-password box: shows the password in plain text while ticked, masks it otherwise.
 */
class AutoConfigPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AutoConfig autoConfig;

    AutoConfigPasswordToggleListener(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches keep TYPE_CLASS_TEXT and change only the variation, so the field stays a
        // text field either way.
        if (isChecked) {
            this.autoConfig.passwordField.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.autoConfig.passwordField.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
