package com.app.mocfivebeta.ui.incall;

import android.app.Activity;
import android.os.Handler;

import com.app.mocfivebeta.widgets.ScreenLocker;

/**
 * Locks the in-call screen behind the ScreenLocker overlay after a while without a touch, as long
 * as a call is up at the ear (the same test the proximity sensor uses).
 */
class InCallControlsManager implements Runnable {

	static final long LOCK_DELAY = 10000;

	private final Activity activity;
	private final InCallProximityDirector director;
	private final ScreenLocker locker;
	private final Handler handler = new Handler();
	private boolean started = false;

	InCallControlsManager(Activity activity, InCallProximityDirector director,
			ScreenLocker locker) {
		this.activity = activity;
		this.director = director;
		this.locker = locker;
	}

	void start() {
		started = true;
		updateControls();
	}

	void stop() {
		started = false;
		handler.removeCallbacks(this);
	}

	void resetLockTimer() {
		handler.removeCallbacks(this);
		if (started && director.shouldActivateProximity()) {
			handler.postDelayed(this, LOCK_DELAY);
		}
	}

	void setLockMode(int mode) {
		locker.setLocked(mode == 1);
	}

	/** Without a call at the ear the screen is unlocked; otherwise the lock countdown runs. */
	void updateControls() {
		if (!director.shouldActivateProximity()) {
			handler.removeCallbacks(this);
			setLockMode(0);
		} else if (locker.getVisibility() != android.view.View.VISIBLE) {
			resetLockTimer();
		}
	}

	@Override
	public void run() {
		if (started && !activity.isFinishing()) {
			setLockMode(1);
		}
	}
}
