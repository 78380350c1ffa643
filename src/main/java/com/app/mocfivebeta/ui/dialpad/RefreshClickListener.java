/*
 * Refresh-icon handler that asks SipHome's SIP service to reset and then refresh registration; a
 * failing remote call is only printed, with no message shown.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.os.RemoteException;
import android.view.View;

import com.app.mocfivebeta.ui.SipHome;

class RefreshClickListener implements View.OnClickListener {
    final Dialerpage dialer;

    RefreshClickListener(Dialerpage dialer_val) {
        dialer = dialer_val;
    }

    public void onClick(View view) {
      try {
        SipHome.sipService.resetRegistration();

        SipHome.sipService.refreshRegistration();

      } catch (RemoteException e) {

        e.printStackTrace();

      }

    }
  };
