/*
 * Opens the audio player for a tapped recording, unless the stored call count shows a call in
 * progress. The player activity receives the row's shown name and date text, along with the
 * recording's file path, as extras.
 */
package com.app.mocfivebeta.ui.more;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.mocfivebeta.R;

import java.io.FileInputStream;
import java.util.HashMap;

class RecordingItemClickListener implements AdapterView.OnItemClickListener {
	
    /** The call recording list. */
    final CallrecordingList list;
    
    /**
     * Instantiates a new recording item click listener.
     * 
     * @param callrecordingList the callrecording list
     */
    RecordingItemClickListener(CallrecordingList callrecordingList) {
        this.list = callrecordingList;
    }
    
    /**
     * 
     *         On CallRecordingList Item Click Media Player ready to play the recorded files from the list
     */
    public void onItemClick(AdapterView a, View v, int position, long id) {
		
		// A stored value above 0 blocks playback with a toast; the value must parse as an int, and
		// a missing key counts as 0.
		String totalCalls = list.prefs.getString("totalCalls", "0");
		FileInputStream fIS = null;
        try
        {
            // Reads one byte of abc.txt from app-private storage and discards it; any failure,
            // such as a missing file, only prints a message and the click carries on.
            fIS = list.openFileInput("abc.txt");
            fIS.read();
            fIS.close();
        }
        catch (Exception e)
        {
            System.out.println("exception in siphome file");
        }
        if(Integer.parseInt(totalCalls)>0){
    		Toast.makeText(list.getApplicationContext(),"Please disconnect the call first", Toast.LENGTH_LONG).show();
    	}else if(list.recordings!=null && list.recordings.size()>0){
    		TextView remote = (TextView) v.findViewById(R.id.textView_remote);
	        TextView duration = (TextView) v.findViewById(R.id.textView_duration);
	    	final Intent audioplayer = new Intent(list ,AudioPlayer_callrecordlist.class);
	        audioplayer.putExtra("recorded_id", "1");
	        // Name and time come from the tapped row's text views rather than the records, so they
	        // match what the row displays.
	        audioplayer.putExtra("recorded_name", "" + remote.getText().toString());	
	        audioplayer.putExtra("recorded_time", "" + duration.getText().toString());	
	        audioplayer.putExtra("recorded_path", "" + (String) ((HashMap) list.recordings.get(position)).get("songPath"));		
	        list.startActivity(audioplayer);
    	}
	}
}
