/*
 * Callback that receives one integer index.
 */
package com.app.mocfivebeta.ui.incall;

public interface IndexListener {
	void onIndex(int index);
}
