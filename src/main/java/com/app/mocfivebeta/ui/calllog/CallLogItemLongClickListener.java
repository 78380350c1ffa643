/*
 * On a long press of a call log row, takes that row's number and shows a no-title dialog asking
 * whether to delete the call. Its OK button hands the number to DeleteCallDialogListener and its
 * cancel button goes to CancelDialogListener.
 */
package com.app.mocfivebeta.ui.calllog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.app.mocfivebeta.R;

class CallLogItemLongClickListener implements AdapterView.OnItemLongClickListener
{
  final CallLogsActivity activity;

  CallLogItemLongClickListener(CallLogsActivity activity)
  {
    this.activity = activity;
  }

  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The number is captured now, while position still matches the displayed list; the later
    // deletion works by this number.
    String number = (this.activity.showingAll ? this.activity.allCalls : this.activity.missedCalls).get(position).getNumber();
    try
    {
      Dialog dialog = new Dialog(this.activity);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog);
      // A transparent window background lets the dialog layout's own shape show instead of the
      // default frame.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      TextView titleView = (TextView)dialog.findViewById(R.id.tv_alert_title);
      Button okButton = (Button)dialog.findViewById(R.id.btn_alert_ok);
      Button cancelButton = (Button)dialog.findViewById(R.id.btn_alert_cancel);
      titleView.setText("Are you sure you want to delete this call?");

      okButton.setOnClickListener(new DeleteCallDialogListener(this, dialog, number));
      cancelButton.setOnClickListener(new CancelDialogListener(this, dialog));

      if (dialog != null)
        dialog.show();
      // Returning true marks the long press handled, so no item click follows. An exception while
      // building the dialog is swallowed and the method still returns true.
      return true;
    }
    catch (Exception e)
    {
    }
    return true;
  }
}
