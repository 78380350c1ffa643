/*
 * Single click handler for every dialpad key, telling keys apart by the integer tag Dialerpage
 * stores on each view. Tags 0–9 append that digit, 10 and 11 append * and #, 13 is the call key,
 * 14 opens the add-contact screen and 15 deletes one character. It works on Dialerpage's static
 * number field and call flag, and calls back into the given instance for appending, calling and
 * preferences.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

import com.app.mocfivebeta.ui.SipHome;

class DialerKeyListener implements View.OnClickListener {
    final Dialerpage dialer;
    
    DialerKeyListener(Dialerpage dialer_val) {
        dialer = dialer_val;
    }
    public void onClick(View view) {
      int id = Integer.parseInt(view.getTag().toString());
      String value = Dialerpage.numberField.getText().toString();
      if (id == 15) {
        int pos = Dialerpage.numberField.getSelectionStart();
        if (pos > 0) {
          StringBuffer sb = new StringBuffer(value);
          // Removes the character just left of the cursor and puts the cursor where it was: "123"
          // with the cursor at 3 becomes "12" with the cursor at 2; at position 0 nothing happens.
          String str = sb.delete(pos - 1, pos).toString();
          Dialerpage.numberField.setText(str);
          Dialerpage.numberField.setSelection(pos - 1);
        }

      } else if (id == 13) {

        if (dialer.preferences.getString("reg_status", "null").equals("Registered")) {
          int activeCallCount = Integer.parseInt(dialer.preferences.getString("totalCalls", "0"));
          // Calling is refused while SipHome reports any active call.
          if (SipHome.activeCallCount <= 0) {
          if (Dialerpage.numberField.getText().length() > 0) {
            // The flag stops a second tap from starting another call; placeCall clears it on each
            // refused attempt and onResume clears it again.
            if (!Dialerpage.callInProgress) {
              Dialerpage.callInProgress = true;
              dialer.startCall();
            }



          } else {

            // An empty field on the call key recalls the stored last-dialled number instead of
            // calling; if that is blank too, the user is asked for a number.
            Dialerpage.numberField.setText(dialer.preferences.getString("LastCall", ""));
            int textLength = Dialerpage.numberField.getText().length();
            Dialerpage.numberField.setSelection(textLength);

            if (Dialerpage.numberField.getText().toString().trim().length() <= 0) {
              Toast.makeText(dialer.getApplicationContext(), "Please Enter Number", 100).show();
            }

          }}
          else {
            Toast.makeText(dialer.getApplicationContext(), "Please disconnect the call first",
                Toast.LENGTH_LONG).show();
            
          }
          
        } else {
          Toast.makeText(dialer.getApplicationContext(), "Please Register", 100).show();
        }



      } else if (id == 14) {

        if (Dialerpage.numberField.getText().length() != 0) {
          Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
          intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

          intent.putExtra(ContactsContract.Intents.Insert.PHONE, Dialerpage.numberField.getText()
              .toString());
          // Request code 2 is not among the codes Dialerpage.onActivityResult handles, so the
          // insert screen's result is ignored.
          dialer.startActivityForResult(intent, 2);
        } else {
          Toast.makeText(dialer.getApplicationContext(), "Please Enter Number", 1000).show();

        }
      } else {

        String digit;
        if (id == 10) {
          digit = "*";
        } else if (id == 11) {
          digit = "#";
        } else {
          // Tags 0–9 are the digits themselves, so the tag's text is the digit.
          digit = Integer.toString(id);
        }

        dialer.appendDigit(digit);
      }
    }
  };
