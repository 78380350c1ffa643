/*
 * Dismisses the delete-one-call confirmation dialog when its cancel button is pressed, leaving the
 * call log untouched.
 */
package com.app.mocfivebeta.ui.calllog;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener
  implements View.OnClickListener
{
  final CallLogItemLongClickListener listener;
  private final Dialog dialog;

  CancelDialogListener(CallLogItemLongClickListener listener, Dialog dialog)
  {
    this.listener = listener;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
  }
}
