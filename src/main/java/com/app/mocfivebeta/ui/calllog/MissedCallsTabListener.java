/*
 * Switches the call log screen to its missed-calls tab. It clears missedCallHelper, sets
 * showingAll false for the other listeners and highlights the missed tab. It then shows the cached
 * missed list or loads it on first use, and toggles between the No Missed Calls message and the
 * list with its delete button.
 */
package com.app.mocfivebeta.ui.calllog;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.app.mocfivebeta.R;

class MissedCallsTabListener
  implements View.OnClickListener
{
  final CallLogsActivity activity;

  MissedCallsTabListener(CallLogsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.missedCallHelper.clear();
    this.activity.showingAll = false;
    // Both API branches call setBackgroundDrawable; the missed tab gets the rounded drawable and
    // the all tab the plain one.
    if (Build.VERSION.SDK_INT < 16)
    {
      this.activity.allTabButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.add_btn_normal));
      this.activity.missedTabButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.calllogs_rounded_rectangle_button_normal));
    }
    else{
    	this.activity.allTabButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.add_btn_normal));
        this.activity.missedTabButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.calllogs_rounded_rectangle_button_normal));
    }
    // The static missedCallsLoaded flag caches the list: the first click loads it and sets the
    // flag, later clicks reuse it, and DeleteCallDialogListener clears it to force a reload. A
    // loaded but empty list installs no new adapter, and the list layout is hidden below.
    if (CallLogsActivity.missedCallsLoaded)
    {
      if ((this.activity.missedCalls != null) && (this.activity.missedCalls.size() > 0))
      {
        Log.v("contact list size is", ""+this.activity.missedCalls.size());
        CallLogAdapter adapter = new CallLogAdapter(this.activity.getApplicationContext(), this.activity.missedCalls);
        this.activity.setListAdapter(adapter);
        adapter.notifyDataSetChanged();
      }
    }
    else
    {
      this.activity.loadMissedCalls();
      CallLogsActivity.missedCallsLoaded = true;
    }
    if (this.activity.missedCalls.size() == 0)
    {
      this.activity.emptyText.setText("No Missed Calls");
      this.activity.emptyText.setVisibility(View.VISIBLE);
      this.activity.listLayout.setVisibility(View.GONE);
      this.activity.deleteAllButton.setVisibility(View.GONE);
    }
    else
    {
      this.activity.emptyText.setVisibility(View.GONE);
      this.activity.listLayout.setVisibility(View.VISIBLE);
      this.activity.deleteAllButton.setVisibility(View.VISIBLE);
    }
  }
}
