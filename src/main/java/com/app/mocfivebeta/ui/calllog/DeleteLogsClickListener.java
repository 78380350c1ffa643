/*
 * Handles the delete-all button by opening a confirmation dialog through showDeleteDialog, worded
 * for all calls or for missed calls according to showingAll.
 */
package com.app.mocfivebeta.ui.calllog;

import android.view.View;

class DeleteLogsClickListener
  implements View.OnClickListener
{
  final CallLogsActivity activity;

  DeleteLogsClickListener(CallLogsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    if (this.activity.showingAll)
    {
      this.activity.showDeleteDialog("Are you sure you want to delete All call logs?"); 
    }
    else
    {
      this.activity.showDeleteDialog("Are you sure you want to delete missed call logs?");
    }
  }
}
