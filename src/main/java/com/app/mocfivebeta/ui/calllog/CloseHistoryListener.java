/*
 * Finishes the call history screen when its back image is tapped.
 */
package com.app.mocfivebeta.ui.calllog;

import android.view.View;

class CloseHistoryListener
  implements View.OnClickListener
{
  final CallLogs_historyActivity activity;

  CloseHistoryListener(CallLogs_historyActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.finish();
  }
}
