/*
 * Places a SIP call to the history screen's number when its call button is tapped. The number must
 * be non-empty and the stored reg_status must be Registered. After that, a null
 * SipHome.sipService, an active GSM call or any active SIP call each stop the attempt with a
 * toast, checked in that order. callInProgress then blocks a second dial until
 * CallLogs_historyActivity.onResume clears it.
 */
package com.app.mocfivebeta.ui.calllog;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.PreferenceStore;

class CallNumberListener
  implements View.OnClickListener
{
  final CallLogs_historyActivity activity;

  CallNumberListener(CallLogs_historyActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.prefs = new PreferenceStore(this.activity.getApplicationContext());
    String number = this.activity.number;
    if (!TextUtils.isEmpty(number))
    {
      // An empty or null number does nothing at all; an account not marked Registered gets the
      // Please Register toast from the else branch.
      if (this.activity.prefs.getString("reg_status", "null").equals("Registered"))
        try
        {
          if (SipHome.sipService == null)
          {
            Toast.makeText(this.activity.getApplicationContext().getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
            return;
          }
          if (this.activity.prefs.getBoolean("isGSMCall", false))
          {
            CallLogs_historyActivity.callInProgress = false;
            Toast.makeText(this.activity.getApplicationContext(), "GSM call is active please try after ending the GSM call", 100).show();
            return;
          }
          if (SipHome.activeCallCount > 0)
          {
            Toast.makeText(this.activity.getApplicationContext(), "Please disconnect the call first", Toast.LENGTH_LONG).show();
            return;
          }
          // When a call is already in progress the tap is ignored with no message.
          if (!CallLogs_historyActivity.callInProgress)
          {
            CallLogs_historyActivity.callInProgress = true;
            // The flag is set before the remote call so a quick second tap finds it already true.
            SipHome.sipService.makeCallWithOptions(number, 1, null);
            return;
          }
        }
        catch (RemoteException e)
        {
          // A failed remote call is only logged; the flag is cleared so the key works again.
          CallLogs_historyActivity.callInProgress = false;
          e.printStackTrace();
          return;
        }
      else
        Toast.makeText(this.activity.getApplicationContext().getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
    }
  }
}
