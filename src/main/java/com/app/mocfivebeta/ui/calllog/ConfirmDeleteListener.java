/*
 * Runs when the delete-all dialog is confirmed. It dismisses the dialog, deletes either every call
 * or only missed calls depending on showingAll, and closes the database. It then asks the activity
 * to refresh and shows the empty message if the relevant list is now empty.
 */
package com.app.mocfivebeta.ui.calllog;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteListener
  implements View.OnClickListener
{
  final CallLogsActivity activity;
  private final Dialog dialog;

  ConfirmDeleteListener(CallLogsActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    // In each branch the database is closed before refreshCallLogs runs.
    this.activity.database.openDatabase();
    if (this.activity.showingAll)
    {
      this.activity.database.deleteAllCalls();
      this.activity.database.closeDatabase();
      this.activity.refreshCallLogs();
      // Only an emptied list changes visibility; a list that still has entries keeps the current
      // layout.
      if (this.activity.allCalls.size() == 0)
      {
        this.activity.emptyText.setText("No Call History");
        this.activity.emptyText.setVisibility(View.VISIBLE);
        this.activity.listLayout.setVisibility(View.GONE);
        this.activity.deleteAllButton.setVisibility(View.GONE);
      }
    }
    else
    {
      this.activity.database.deleteMissedCalls();
      this.activity.database.closeDatabase();
      this.activity.refreshCallLogs();
      if (this.activity.missedCalls.size() == 0)
      {
        this.activity.emptyText.setText("No Missed Calls");
        this.activity.emptyText.setVisibility(View.VISIBLE);
        this.activity.listLayout.setVisibility(View.GONE);
        this.activity.deleteAllButton.setVisibility(View.GONE);
      }
    }
  }
}
