package com.app.mocfivebeta.ui.incall;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers a tilt state once it has stayed pending for its delay (message 1234).
 */
class TiltDelayHandler extends Handler {
	final AccelerometerListener listener;

	TiltDelayHandler(AccelerometerListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1234) {
			int state;
			synchronized (listener) {
				listener.stableState = listener.pendingState;
				listener.pendingState = 0;
				state = listener.stableState;
			}
			listener.callback.onIndex(state);
		}
	}
}
