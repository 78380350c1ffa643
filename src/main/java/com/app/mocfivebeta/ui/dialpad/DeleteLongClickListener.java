/*
 * Long-press handler for the delete key that removes every character before the cursor in
 * Dialerpage's shared number field and keeps the rest.
 */
package com.app.mocfivebeta.ui.dialpad;

import android.view.View;

class DeleteLongClickListener implements View.OnLongClickListener {
    final Dialerpage dialer;
    DeleteLongClickListener(Dialerpage dialer_val) {
        dialer=dialer_val;
    }
    public boolean onLongClick(View view) {
      int tag = Integer.parseInt(view.getTag().toString());
      if (tag == 15) {
        int i = Dialerpage.numberField.getSelectionStart();
        String output = Dialerpage.numberField.getText().toString();
        // With "12345" and the cursor at 2, substring(2) keeps "345", so only the text left of the
        // cursor is cleared.
        String newOutput = output.substring(i, output.length());
        Dialerpage.numberField.setText(newOutput);
      }
      return true;

    }
  }
