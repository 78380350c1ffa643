package com.app.mocfivebeta.ui;

import android.content.Intent;
import android.view.View;

/**
 * "auto config": opens AutoConfig, which fetches the account from the provider's server.
 */
class ConfigSetupAutoClickListener implements View.OnClickListener {
    final ConfigSetup configSetup;

    ConfigSetupAutoClickListener(ConfigSetup configSetup) {
        this.configSetup = configSetup;
    }

    @Override
    public void onClick(View v) {
        this.configSetup.startActivity(new Intent(this.configSetup, AutoConfig.class));
    }
}
