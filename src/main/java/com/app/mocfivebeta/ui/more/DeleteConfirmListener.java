package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.view.View;

import java.io.File;

/**
 * Deletes the confirmed recording file and removes its row from the list.
 */
class DeleteConfirmListener implements View.OnClickListener {
	
    /** The long click listener that opened the dialog. */
    final RecordingLongClickListener longClickListener;
    
    /** The dialog. */
    private final Dialog dialog;
    
    /** The path. */
    private final String path;
    
    /** The position. */
    private final int position;
    
    /**
     * Instantiates a new delete confirm listener.
     * 
     * @param recordingLongClickListener the recording long click listener
     * @param dialog the dialog
     * @param songPath the song path
     * @param position the position
     */
    DeleteConfirmListener(
            RecordingLongClickListener recordingLongClickListener,
            Dialog dialog, String songPath, int position) {
        this.longClickListener = recordingLongClickListener;
        this.dialog = dialog;
        this.path = songPath;
        this.position = position;
    }
	
	/**
	 * 
	 * On clicking Yes from the alert dialog, Selected files will be deleted
	 */
	public void onClick(View v) {
		// dismiss dialog
		dialog.dismiss();
		File file = new File(path);
        // The row is removed only if the file still exists. If the file is already gone, the list
        // is left as it is.
        if (file != null && file.exists())
        {     
        	file.delete();
        	// Removes the position captured when the long press happened.
        	this.longClickListener.list.recordings.remove(position);
        	this.longClickListener.list.adapter.notifyDataSetChanged();
        	
        	// Once the last recording is gone the delete-all button is hidden; otherwise it is
        	// shown.
        	if (this.longClickListener.list.recordings != null && this.longClickListener.list.recordings.size() <= 0) {
        		this.longClickListener.list.deleteButton.setVisibility(View.INVISIBLE);
    		} else {
    			this.longClickListener.list.deleteButton.setVisibility(View.VISIBLE);
    		}
        }
	}
}
