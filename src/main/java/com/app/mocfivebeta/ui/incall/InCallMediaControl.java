/*
 * Builds two horizontal level bars, binds to SipService and registers for the CALL_CHANGED
 * broadcast. The service connection, the broadcast receiver and the monitor thread are each handed
 * this activity. onDestroy stops the thread, then unregisters the receiver and unbinds the
 * service.
 */
package com.app.mocfivebeta.ui.incall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.service.SipService;

/**
 * Shows the two audio levels of the call while one is up, and closes when no call is left.
 */
public class InCallMediaControl extends Activity {

	ISipService sipService;
	ProgressBar primaryBar;
	ProgressBar secondaryBar;
	private MediaMonitorThread monitorThread;
	private final MediaServiceConnection connection = new MediaServiceConnection(this);
	private final CallChangedReceiver callReceiver = new CallChangedReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout levels = new LinearLayout(this);
		levels.setOrientation(LinearLayout.VERTICAL);
		primaryBar = addLevel(levels, "Level 1");
		secondaryBar = addLevel(levels, "Level 2");
		setContentView(levels);
		bindService(new Intent(this, SipService.class), connection,
				Context.BIND_AUTO_CREATE);
		registerReceiver(callReceiver, new IntentFilter(
				"com.app.mocfivebeta.service.CALL_CHANGED"));
	}

	private ProgressBar addLevel(LinearLayout levels, String label) {
		TextView text = new TextView(this);
		text.setText(label);
		levels.addView(text);
		ProgressBar bar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		// ProgressBar clamps progress to its max, so any value above 255 shows as a full bar.
		bar.setMax(255);
		levels.addView(bar);
		return bar;
	}

	/**
	 * The method is synchronized around the null check, so concurrent callers start at most one
	 * thread. The field is never cleared, so after requestStop this instance starts no new thread.
	 */
	synchronized void startMonitoring() {
		if (monitorThread == null) {
			monitorThread = new MediaMonitorThread(this);
			monitorThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		if (monitorThread != null) {
			monitorThread.requestStop();
		}
		unregisterReceiver(callReceiver);
		unbindService(connection);
		// Cleared here because after unbindService the connection gets no disconnect callback.
		sipService = null;
		super.onDestroy();
	}
}
