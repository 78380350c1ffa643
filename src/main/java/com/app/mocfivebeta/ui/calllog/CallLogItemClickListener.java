/*
 * Opens the per-number history screen when a call log row is tapped. It reads the tapped entry
 * from whichever list showingAll says is on screen and puts its photo in the static
 * CallLogsActivity.selectedPhoto. It saves the number, name and contact flag in preferences, then
 * starts CallLogs_historyActivity with the same values as extras plus the tab name.
 */
package com.app.mocfivebeta.ui.calllog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.app.mocfivebeta.utils.PreferenceStore;

class CallLogItemClickListener implements AdapterView.OnItemClickListener
{
  final CallLogsActivity activity;

  CallLogItemClickListener(CallLogsActivity activity)
  {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    String remote_number, name, remote_callType;
    boolean contactFound; 
    // position indexes the list the adapter currently shows, so this branch must agree with the
    // tab state or the wrong entry is opened.
    if (this.activity.showingAll)
    {
      remote_number = this.activity.allCalls.get(position).getNumber();
      name = this.activity.allCalls.get(position).getName();
      contactFound = this.activity.allCalls.get(position).isContactFound();
      CallLogsActivity.selectedPhoto =  this.activity.allCalls.get(position).getPhoto();
      remote_callType = "All";
    }
    else
    {
      remote_number = this.activity.missedCalls.get(position).getNumber();
      name = this.activity.missedCalls.get(position).getName();
      contactFound = this.activity.missedCalls.get(position).isContactFound();
      CallLogsActivity.selectedPhoto =  this.activity.missedCalls.get(position).getPhoto();
      remote_callType = "Missed";
    }

    // The history screen rebuilds its number, name and contact flag from these preference keys, so
    // they are written before the activity starts.
    PreferenceStore prefs = new PreferenceStore(this.activity.getApplicationContext());
    prefs.putString("call_history_number", remote_number);
    prefs.putString("call_history_name", name);
    prefs.putBoolean("call_history_contactfound", contactFound);
    Intent intent = new Intent(this.activity, CallLogs_historyActivity.class);
    intent.putExtra("STRING_NUMBER", remote_number);
    intent.putExtra("STRING_CALLTYPE", remote_callType);
    intent.putExtra("STRING_NAME", name);
    intent.putExtra("STRING_ContactFound", contactFound);
    this.activity.startActivity(intent);
  }
}
