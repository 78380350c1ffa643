/*
 * Pushes the activity's current mediaState into the in-call controls, then refreshes the control
 * manager.
 */
package com.app.mocfivebeta.ui.incall;

class MediaStateUpdater implements Runnable {
	final InCallActivity activity;

	MediaStateUpdater(InCallActivity act) {
		activity = act;
	}

	@Override
	public void run() {
		activity.inCallControls.setMediaState(activity.mediaState);
		activity.callControlsManager.updateControls();
	}
};
