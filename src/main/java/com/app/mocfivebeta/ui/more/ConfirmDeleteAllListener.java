package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;

import java.io.File;

/**
 * Deletes every file in the records folder and empties the on-screen list.
 */
class ConfirmDeleteAllListener implements View.OnClickListener {
	
    /** The call recording list. */
    final CallrecordingList list;
    
    /** The dialog. */
    private final Dialog dialog;
    
    /**
     * Instantiates a new confirm delete all listener.
     * 
     * @param callrecordingList the callrecording list
     * @param dialog the dialog
     */
    ConfirmDeleteAllListener(CallrecordingList callrecordingList, Dialog dialog) {
        this.list = callrecordingList;
        this.dialog = dialog;
    }
	
	/**
	 * On clicking OK from the alert dialog, all recorded files will be deleted.
	 */
	public void onClick(View v) {
		dialog.dismiss(); //dismiss dialog
		File dir = new File(Environment.getExternalStorageDirectory() + "/MoSIPC5 Beta/records/");
        // If the folder is missing, nothing is deleted and the list is left unchanged.
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            // A folder that cannot be listed is left as it is, and so is the list.
            if (children == null) return;
            // Only direct children are deleted; a subfolder that still has content stays.
            for (int i = 0; i < children.length; i++)
            {
                (new File(dir, children[i])).delete();
            }
            // The list is cleared regardless of each delete() result.
            list.recordings.clear();
            list.deleteButton.setVisibility(View.INVISIBLE);
            list.adapter.notifyDataSetChanged();
          }	
	}
}
