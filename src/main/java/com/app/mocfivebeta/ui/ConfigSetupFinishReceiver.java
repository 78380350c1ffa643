/*
 * Finishes the ConfigSetup screen it was built with on any broadcast it receives, without reading
 * the intent's contents.
 */
package com.app.mocfivebeta.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the setup screen when SipHome broadcasts com.app.mocfivebeta.CLOSECONFIG on quit.
 */
class ConfigSetupFinishReceiver extends BroadcastReceiver {
    final ConfigSetup configSetup;

    ConfigSetupFinishReceiver(ConfigSetup configSetup) {
        this.configSetup = configSetup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.configSetup.finish();
    }
}
