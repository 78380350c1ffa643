package com.app.mocfivebeta.ui.incall;

/**
 * Interface for associating an action and local call
 * 
 */
public interface CallActionListener {

	// An action has been pushed on a call
	void onCallAction(int callId);
}
