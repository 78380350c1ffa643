/*
 * Binds each string in items to a morelist_item row that has a text, an icon and a do-not-disturb
 * checkbox. The icon is picked from iconIds by row position. The checkbox is shown only on row 1,
 * reflects the dnd preference and is wired to a DndClickListener that uses this adapter's context
 * and prefs.
 */
package com.app.mocfivebeta.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.util.ArrayList;

/**
 * 
 *Adapter for the More list; the second item carries the DND checkbox
 *
 */
public class MoreListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	Context context = null;
	ArrayList items;
	
	/**
	 * DndClickListener reads and writes this same store, so getView and the listener see one dnd
	 * flag.
	 */
	PreferenceStore prefs;
	
public MoreListAdapter(Context c, ArrayList items) {
		context = c;
		this.items = items;
		prefs = new PreferenceStore(c);
		
	}
/**
 * getView indexes this by row position, so items may hold at most eight entries; a ninth row
 * throws ArrayIndexOutOfBoundsException.
 */
int iconIds[] = new int[]{R.drawable.about_us_icon,
		                  R.drawable.dont_distrub_icon,
		                  R.drawable.recording_list_icon,
		                  R.drawable.call_forward_icon,
		                  R.drawable.call_parking_icon,
		                  R.drawable.account_settings_icon,
		                  R.drawable.send_logs_to_support,
		                  R.drawable.aboutus};

@Override
public int getCount() {
		return items.size();
	 }

@Override
public Object getItem(int arg0) {
		// Callers get no item object here; getView reads the row text straight from items.
		return null;
	  }

@Override
public long getItemId(int arg0) {
		return 0;
	  }

@Override
public View getView(int position, View convertView, ViewGroup arg2) {
	if (inflater == null)
		inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	if(convertView == null)
		convertView = inflater.inflate(R.layout.morelist_item, null);
	TextView textView = (TextView) convertView.findViewById(R.id.textView_remote);
	ImageView iconImage = (ImageView) convertView.findViewById(R.id.textView_remote_image);
	CheckBox dnd_check = (CheckBox) convertView.findViewById(R.id.dontdistrub_check); // do not disturb checkbox
	ImageView right_arrow_ImageView = (ImageView) convertView
			.findViewById(R.id.image_arrow);
	
	textView.setText((CharSequence) items.get(position));
	boolean isDndOn = prefs.getBoolean("dnd",
			false);
	// Each call attaches a new listener bound to this row's own checkbox, including on recycled
	// rows.
	dnd_check.setOnClickListener(new DndClickListener(MoreListAdapter.this,dnd_check));
	if (isDndOn) {
		dnd_check.setChecked(true);
	} else {
		dnd_check.setChecked(false);
	}
	if(position == 1){
	dnd_check.setVisibility(View.VISIBLE);
	}else{
		dnd_check.setVisibility(View.INVISIBLE);
	}

	iconImage.setImageResource(iconIds[position]);
	return convertView;
}


}
