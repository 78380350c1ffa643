package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the delete-all dialog. It only dismisses the dialog, so no file or row changes.
 */
class CancelDeleteAllListener implements View.OnClickListener {
	
    /** The call recording list. */
    final CallrecordingList list;
    
    /** The dialog. */
    private final Dialog dialog;
    
    /**
     * Instantiates a new cancel delete all listener.
     * 
     * @param callrecordingList the callrecording list
     * @param dialog the dialog
     */
    CancelDeleteAllListener(CallrecordingList callrecordingList, Dialog dialog) {
        this.list = callrecordingList;
        this.dialog = dialog;
    }
	
	/**
	 * On clicking Cancel from the alert dialog, dialog will be dismissed.
	 */
	public void onClick(View v) {
		dialog.dismiss(); //dismiss dialog
	}
}
