/*
 * On a click, starts SIPSettings from the setup screen; the setup screen is not finished here, so
 * it stays beneath the new one.
 */
package com.app.mocfivebeta.ui;

import android.content.Intent;
import android.view.View;

import com.app.mocfivebeta.ui.more.SIPSettings;

/**
 * "manual config": opens SIPSettings, where the account is typed in.
 */
class ConfigSetupManualClickListener implements View.OnClickListener {
    final ConfigSetup configSetup;

    ConfigSetupManualClickListener(ConfigSetup configSetup) {
        this.configSetup = configSetup;
    }

    @Override
    public void onClick(View v) {
        this.configSetup.startActivity(new Intent(this.configSetup, SIPSettings.class));
    }
}
