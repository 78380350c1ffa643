/*
 * Dismisses the dialog it was built with when its button is pressed; nothing on CallLogsActivity
 * is changed.
 */
package com.app.mocfivebeta.ui.calllog;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener
  implements View.OnClickListener
{
  final CallLogsActivity activity;
  private final Dialog dialog;

  DismissDialogListener(CallLogsActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
