/*
 * Receives call-count broadcasts for SipHome. The CALLCOUNT extra is kept as text in
 * SipHome.totalCalls and in preferences, and as a number in activeCallCount, which the quit
 * handling checks.
 */
package com.app.mocfivebeta.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CallCountReceiver extends BroadcastReceiver {
    final SipHome home;

    CallCountReceiver(SipHome home) {
        this.home = home;
        
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        if (intent.getAction().equals("com.app.mocfivebeta.CallCount")) {
            SipHome.totalCalls = intent.getStringExtra("CALLCOUNT");
            this.home.prefs.putString("totalCalls", SipHome.totalCalls);
            try {
                // Missing or non-numeric text, such as null or "two", makes parseInt throw, so the
                // count becomes 0; "2" gives 2.
                SipHome.activeCallCount = Integer.parseInt(SipHome.totalCalls);
            } catch (Exception e) {
                SipHome.activeCallCount = 0;
            }
        }
        
    }
}
