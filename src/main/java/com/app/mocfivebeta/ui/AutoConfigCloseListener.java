/*
 * Click handler that closes the AutoConfig screen it was built with by calling finish on it.
 */
package com.app.mocfivebeta.ui;

import android.view.View;

class AutoConfigCloseListener implements View.OnClickListener {
    final AutoConfig autoConfig;

    AutoConfigCloseListener(AutoConfig autoConfig) {
        this.autoConfig = autoConfig;
        
    }
    
    @Override
    public void onClick(View v) {
        this.autoConfig.finish();
    }
}
