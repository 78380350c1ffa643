package com.app.mocfivebeta.ui.incall;

/**
 * Listener interface for toggle of a status boolean in the object that implement it
 * 
 */
public interface FlagToggle {

	/**
	 * Sets the boolean that isFlag later returns.
	 */
	void setFlag(boolean b);

	boolean isFlag();
}
