package com.app.mocfivebeta.widgets;

/**
 * Told which way the lock overlay was slid: 0 to the right (unlock), 1 to the left (hang up).
 */
public interface OnLeftRightListener {

	void onLeftRightChoice(int viewMode);
}
