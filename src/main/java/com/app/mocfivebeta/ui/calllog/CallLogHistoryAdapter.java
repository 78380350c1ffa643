/*
 * Binds call-history rows through SimpleAdapter's key-to-view mapping. It then hides each row's
 * call-type and arrow images and sets the main image from the row's typeView code: a large icon
 * for codes 5, 3, 2 and 1, and a contact avatar for anything else.
 */
package com.app.mocfivebeta.ui.calllog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.app.mocfivebeta.R;

import java.util.HashMap;
import java.util.List;

class CallLogHistoryAdapter extends SimpleAdapter {

	/**
	 * getView reads row maps from this activity's items list, not from the list given to super.
	 */
	final CallLogs_historyActivity activity; 
	CallLogHistoryAdapter(CallLogs_historyActivity historyActivity, Context context, List<HashMap<String, String>> items, int resource, String[] from, int[] to) {
		super(context, items, resource, from, to);
		activity = historyActivity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View view = super.getView(position, convertView, parent);
	    // Uses the same position that super.getView bound. activity.items must therefore hold the
	    // same rows in the same order as the constructor's list, and each map needs a typeView
	    // entry or equals throws.
	    HashMap<String, String> item = (HashMap<String, String>) activity.items.get(position);
	    ImageView image = (ImageView)view.findViewById(R.id.textView_remote_image);
	    ImageView callType = (ImageView)view.findViewById(R.id.image_calltype);
	    ImageView arrow = (ImageView)view.findViewById(R.id.image_arrow);
	    // Hidden on every bind, so recycled rows never show these images.
	    callType.setVisibility(View.GONE);
	    arrow.setVisibility(View.GONE);
	    if(item.get("typeView").equals("5")){
	    	image.setImageResource(R.drawable.no_answer_call_big);
	    }
	    else if(item.get("typeView").equals("3")){
	    	image.setImageResource(R.drawable.missed);
	    }
	    else if(item.get("typeView").equals("2")){
	    	image.setImageResource(R.drawable.outgoing);
	    }
	    else if(item.get("typeView").equals("1")){
	    	image.setImageResource(R.drawable.incoming);
	    }
	    else{
	    	image.setImageResource(R.drawable.contacts_avathar);
	    }
		return view;
	}
}
