package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import java.util.HashMap;

/**
 * Opens a delete confirmation for the long-pressed recording, using its "songPath" from the
 * recordings list.
 */
class RecordingLongClickListener implements AdapterView.OnItemLongClickListener {
	
    /** The call recording list. */
    final CallrecordingList list;
    
    /**
     * Instantiates a new recording long click listener.
     * 
     * @param callrecordingList the callrecording list
     */
    RecordingLongClickListener(CallrecordingList callrecordingList) {
        this.list = callrecordingList;
    }
    /**
     * 
     * On long Click of ListView Item Confirm Dialog Opens, clicking on "yes" button will delete & no will cancel it.
     */
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		//On long clicking an item show alert dialog.
		String songPath = (String) ((HashMap) list.recordings.get(position)).get("songPath");
		// Any failure while building the dialog is dropped silently, and the press still counts as
		// handled.
		try{
			Dialog dialog = new Dialog(list);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_alert_title);
			Button btn_ok = (Button) dialog.findViewById(R.id.btn_alert_ok);
			Button btn_cancel = (Button) dialog.findViewById(R.id.btn_alert_cancel);
			tv_title.setText("Are you sure want to delete this file?");
			// Path and position are captured now and used later on confirm, so the list order must
			// not change while the dialog is open.
			btn_ok.setOnClickListener(new DeleteConfirmListener(this,dialog, songPath, position));
			btn_cancel.setOnClickListener(new CancelDeleteFileListener(this,dialog));
			if(dialog!=null){
		    	dialog.show();
		    }  
		}
		catch(Exception e){}
		// Returning true consumes the long press, so no regular item click follows it.
		return true;
    }
}
