/*
 * Switches the call log screen to its all-calls tab. It sets the shared showingAll flag on
 * CallLogsActivity and highlights the all tab button. It then shows the cached allCalls list
 * through a new CallLogAdapter, or asks the activity to load it. Finally it toggles between the
 * empty message and the list with its delete button. The flag matters beyond this click, because
 * the item click, long click and delete listeners read showingAll to decide which list a position
 * or deletion refers to.
 */
package com.app.mocfivebeta.ui.calllog;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.app.mocfivebeta.R;

class AllCallsTabListener
  implements View.OnClickListener
{
  final CallLogsActivity activity;

  AllCallsTabListener(CallLogsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    this.activity.showingAll = true;
    // setBackground exists only from API 16, so older devices use setBackgroundDrawable. Either
    // way the all tab gets the rounded drawable and the missed tab the plain one.
    if (Build.VERSION.SDK_INT <16)
    {
      this.activity.allTabButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.calllogs_rounded_rectangle_button_normal));
      this.activity.missedTabButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.add_btn_normal));
    }
    else{
    	this.activity.allTabButton.setBackground(this.activity.getResources().getDrawable(R.drawable.calllogs_rounded_rectangle_button_normal));
        this.activity.missedTabButton.setBackground(this.activity.getResources().getDrawable(R.drawable.add_btn_normal));
    }
    // A non-empty cached list is shown again without touching the database; a null or empty list
    // makes the activity reload it first.
    if ((this.activity.allCalls != null) && (this.activity.allCalls.size() > 0))
    {
      Log.v("contact list size is", ""+this.activity.allCalls.size());
      CallLogAdapter adapter = new CallLogAdapter(this.activity.getApplicationContext(), this.activity.allCalls);
      this.activity.setListAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
    else
    {
      this.activity.loadAllCalls();
    }
    // With no calls, the No Call History message replaces the list and the delete-all button is
    // hidden; otherwise the list and the button are shown.
    if (this.activity.allCalls.size() == 0)
      if (this.activity.showingAll)
      {
        this.activity.emptyText.setText("No Call History");
        this.activity.emptyText.setVisibility(View.VISIBLE);
        this.activity.listLayout.setVisibility(View.GONE);
        this.activity.deleteAllButton.setVisibility(View.GONE);
      }
    else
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
