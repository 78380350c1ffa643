package com.app.mocfivebeta.ui.incall;

/**
 * Callback for progress updates carrying two progress values and a duration.
 */
public interface ProgressListener {
	// A progress has happened
	void onProgress(int primaryProgress, int secondaryProgress, int duration);
}
