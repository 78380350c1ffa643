/*
 * Recomputes the in-call screen from the activity's call list. Under sessionLock it counts the
 * held and active calls that have not ended, notes whether any of them is recording, and lets
 * pickBestCall choose the call to show. It then passes that call to both control sets, broadcasts
 * and stores the counts as strings, sizes the grids, refreshes both call-list adapters and reacts
 * to the chosen call's state. The "totalCalls" value it writes is the one QuitTimerTask later
 * compares with "0".
 */
package com.app.mocfivebeta.ui.incall;

import android.content.Intent;
import android.view.View;

import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.service.SipService;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.CallStateHelper;

class CallUiUpdater implements Runnable {
	final InCallActivity activity;
	CallUiUpdater(InCallActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		SipCallSession foundActiveCall = null;
		int activeCount = 0;
		int heldCount = 0;
		boolean foundRecordingCall = false;
		
		// Only the walk over activeCalls holds the lock; the UI work below uses only the counts
		// and the call picked here.
		synchronized(activity.sessionLock) {
			if(InCallActivity.activeCalls != null) {
				for(SipCallSession call : activity.activeCalls) {
					AppLog.debug("InCallActivity","We have a call "+
						call.getCallId()+" / "+
						call.getState()+"/" +
						call.getRemoteNumber());
					
					// Only calls that have not ended are counted as held or active and checked
					// for recording. Ended calls still go to pickBestCall.
					if(! call.isAfterEnded()) {
						// Compute held or correctly established calls
						if(call.isRemoteHeld() || call.isLocalHeld()) {
							heldCount++;
						}else {
							activeCount++;
						}
						if( call.isRecording() ) {
							foundRecordingCall = true;
						}
					}
					// pickBestCall sees every call, ended ones included, so foundActiveCall can be
					// an ended call even when both counts stay zero.
					foundActiveCall = activity.pickBestCall(call, foundActiveCall);
				}
				
			}
		}
			// Update the display
		if( (activeCount+heldCount) < 1) {
			// With no live call, both control sets get null instead of the picked call, even if
			// pickBestCall returned an ended one.
			activity.inCallControls.setCallState(null);
			activity.answerControls.setCallState(null);
		}else {
			activity.inCallControls.setCallState(foundActiveCall);
			activity.answerControls.setCallState(foundActiveCall);
		}
		
		int totalCount = activeCount+heldCount;
		
		// Any exception from building or sending the count broadcast is swallowed, so the settings
		// and grid updates below still run.
		try {
			Intent count = new Intent("com.app.mocfivebeta.CallCount");
			count.putExtra("CALLCOUNT", "" + totalCount);
			activity.sendBroadcast(count);
		}catch(Exception e) {
		}
		System.out.println("Total calls incallactivity: "+totalCount);
		// Both counts are stored as decimal strings, not numbers; readers such as QuitTimerTask
		// compare the text.
		activity.settings.putString("noofActiveCalls", ""+activeCount);
		activity.settings.putString("totalCalls", ""+totalCount);
		
		// Manage grid visibilities
		activity.heldGrid.setVisibility(
			((heldCount>0) ? View.VISIBLE : View.GONE));
		activity.activeCallsGrid.setVisibility(
			((activeCount>0) ? View.VISIBLE : View.GONE));
		// For example, one held and one active call give a total of 2, so both grids are visible
		// and heldGrid gets 9 in place of screenHeight; with exactly one call it gets the real
		// screen height, and with none it is not resized.
		if(totalCount == 1) {
			activity.heldGrid.updateGrid(activity.screenWidth,
					activity.screenHeight, totalCount);
		}else if(totalCount > 1) {
			activity.heldGrid.updateGrid(activity.screenWidth,
					9,
					totalCount);
		}
		// Each adapter re-runs its isShownSession filter, so the active and held lists are rebuilt
		// from the same call list counted above.
		activity.activeCallsAdapter.notifyDataSetChanged();
		activity.heldCallsAdapter.notifyDataSetChanged();
	
		// Manage the best call to see onscreen
		if(foundActiveCall != null) {
			AppLog.debug("InCallActivity","Active call is "+foundActiveCall.getCallId());
			
			AppLog.debug("InCallActivity", 
					"Update ui from call "+ 
							foundActiveCall.getCallId() + 
							" state " +
							CallStateHelper.getStateText(foundActiveCall, activity) );

			SipCallSession call = foundActiveCall;
			
			switch(call.getState()) {
				case 0:
				case 6:
				{
					// Null or disconnected
					SipHome.paused=false;
						AppLog.debug("InCallActivity","Active call session is disconnected or null wait for quit...");
						// Resets the per-call flags kept in settings; postCallNotes runs before
						// call_notes is emptied.
						activity.settings.putString("callend", "true");
						activity.settings.putBoolean("speaker_stat", false);
						activity.settings.putBoolean("mute_stat", false);						
						activity.settings.putString("conf_timer", "123456");
						activity.settings.putBoolean("call_record_hold", false);
						activity.settings.putBoolean("second_call_HOLD", false);
						activity.settings.putBoolean("conf_HOLD", false);
						activity.settings.putBoolean("att_transfer", false);
						activity.settings.putBoolean("add_call", false);
						activity.settings.putBoolean("park_call", false);
					activity.postCallNotes();
						activity.settings.putString("call_notes", "");
					break;
				}
			 	case 1:
				case 2:
				case 3:
				case 4:
				{
					// Active
					SipHome.paused=true;
					
					AppLog.debug("InCallActivity", "Acquire wake up lock");
					// The proximity lock is acquired only if it exists and is not already held, so
					// repeated updates do not stack acquisitions.
					if(activity.proximityWakeLock != null && !activity.proximityWakeLock.isHeld()) {
						activity.proximityWakeLock.acquire();
					}
					break;
				}
			}
			AppLog.debug("InCallActivity", "we leave the update ui function");
		}
		
		activity.callControlsManager.updateControls();
		
		// The video view follows foundRecordingCall, which only calls that have not ended can set.
		if(activity.videoView != null) {
			// The screen wake lock follows the same rule in both directions: it is acquired once
			// while a recording call exists and released only if held, and the video surface is
			// attached or detached to match.
			activity.videoView.setVisibility(foundRecordingCall?View.VISIBLE:View.GONE);
			if(foundRecordingCall) {
				if(activity.screenWakeLock != null && !activity.screenWakeLock.isHeld()) {
					activity.screenWakeLock.acquire();
				}
				SipService.showVideo(-1, activity.videoView, true);
			}else {
				if(activity.screenWakeLock != null && activity.screenWakeLock.isHeld()) {
					activity.screenWakeLock.release();
				}
				SipService.showVideo(-1, null, true);
			}
		}
	}
};
