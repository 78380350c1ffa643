package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 * Button listener that closes the recording list activity.
 */
class FinishClickListener implements View.OnClickListener {
	
    /** The call recording list. */
    final CallrecordingList list;
    
    /**
     * Instantiates a new finish click listener.
     * 
     * @param callrecordingList the callrecording list
     */
    FinishClickListener(CallrecordingList callrecordingList) {
        this.list = callrecordingList;
    }
	
	/**
	 * On click, CallrecordingList will be finished.
	 */
	public void onClick(View v) {
		list.finish(); //finish activity
	}
}
