package com.app.mocfivebeta.ui.more;

import android.view.View;

/**
 * Nothing is deleted here; this click only opens the confirmation dialog with the given message.
 */
class DeleteAllClickListener implements View.OnClickListener {
	
    final CallrecordingList list;
    
    /**
     * Instantiates a new delete all click listener.
     * 
     * @param callrecordingList the callrecording list
     */
    DeleteAllClickListener(CallrecordingList callrecordingList) {
        this.list = callrecordingList;
    }
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * On Delete All Button Click a confirmation dialog is shown.
	 */
	public void onClick(View v) {
		list.showConfirmDialog("Are you sure you want to delete all recorded list?");
	}
}
