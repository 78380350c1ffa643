/*
 * Carries out the single-number delete from the long-press dialog, reaching CallLogsActivity
 * through the stored long-click listener. In the all tab, calls for the number go through
 * deleteCallsForNumber and allCalls is reloaded. In the missed tab, deleteMissedCallsForNumber
 * runs and both lists are reloaded.
 */
package com.app.mocfivebeta.ui.calllog;

import android.app.Dialog;
import android.view.View;

class DeleteCallDialogListener
  implements View.OnClickListener
{
  final CallLogItemLongClickListener listener;
  private final Dialog dialog;
  private final String number;

  DeleteCallDialogListener(CallLogItemLongClickListener listener, Dialog dialog, String number)
  {
    this.listener = listener;
    this.dialog = dialog;
    this.number = number;
  }

  public void onClick(View view)
  {
    this.dialog.dismiss();
    this.listener.activity.database.openDatabase();
    if (this.listener.activity.showingAll)
    {
      // Deletion is keyed on the number captured at long-press time, not on the row position.
      this.listener.activity.database.deleteCallsForNumber(this.number);
      this.listener.activity.database.closeDatabase();
      this.listener.activity.loadAllCalls();
      if (this.listener.activity.allCalls.size() == 0)
      {
        this.listener.activity.emptyText.setText("No Call History");
        this.listener.activity.emptyText.setVisibility(View.VISIBLE);
        this.listener.activity.listLayout.setVisibility(View.GONE);
        this.listener.activity.deleteAllButton.setVisibility(View.GONE);
      }
    }
    else
    {
      this.listener.activity.database.deleteMissedCallsForNumber(this.number);
      this.listener.activity.database.closeDatabase();
      this.listener.activity.loadAllCalls();
      this.listener.activity.loadMissedCalls();
      // Clearing missedCallsLoaded makes the next missed-tab click call loadMissedCalls again
      // instead of reusing the cached list.
      CallLogsActivity.missedCallsLoaded = false;
      if (this.listener.activity.missedCalls.size() == 0)
      {
        this.listener.activity.emptyText.setText("No Missed Calls");
        this.listener.activity.emptyText.setVisibility(View.VISIBLE);
        this.listener.activity.listLayout.setVisibility(View.GONE);
        this.listener.activity.deleteAllButton.setVisibility(View.GONE);
      }
    }
  }
}
