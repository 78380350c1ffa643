package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of the single-file delete dialog. It only dismisses the dialog, leaving the file
 * and the list untouched.
 */
class CancelDeleteFileListener implements View.OnClickListener {
	
    /** The long click listener that opened the dialog. */
    final RecordingLongClickListener longClickListener;
    
    /** The dialog. */
    private final Dialog dialog;
    
    /**
     * Instantiates a new cancel delete file listener.
     * 
     * @param recordingLongClickListener the recording long click listener
     * @param dialog the dialog
     */
    CancelDeleteFileListener(
            RecordingLongClickListener recordingLongClickListener,
            Dialog dialog) {
        this.longClickListener = recordingLongClickListener;
        this.dialog = dialog;
    }
	
	/**
	 * On clicking Cancel from the alert dialog, dialog will be dismissed.
	 */
	public void onClick(View v) {
		dialog.dismiss(); //dismiss dialog
	}
}
