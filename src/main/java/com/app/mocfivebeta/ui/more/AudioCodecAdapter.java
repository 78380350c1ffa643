/*
 * Supplies the rows of a list. Each row shows a label taken from items and a checkbox that mirrors
 * the stored "tcp" preference. getView reuses or inflates the row and sets the text. It then
 * attaches an AudioCodecCheckBoxClickListener and sets the box from prefs, so every redraw shows
 * the stored value and not the last tap.
 */
package com.app.mocfivebeta.ui.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferencesWrapper;

import java.util.ArrayList;

public class AudioCodecAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	Context context;
	/**
	 * A raw list: getView casts each element to CharSequence, so every element must be text.
	 */
	ArrayList items;
	PreferencesWrapper prefs;
	
	public AudioCodecAdapter(Context context, ArrayList item) {
		super();
		this.context = context;
		this.items = item;
		// AudioCodecCheckBoxClickListener reads the preference wrapper through this field.
		prefs = new PreferencesWrapper(context);
	}

	@Override
	public int getCount() {
		
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is looked up once, on the first row drawn, and kept for the later rows.
		if(inflater == null){
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if(convertView == null){
			convertView = inflater.inflate(R.layout.audiocodecsettingslist_item, null);
		}
		final TextView tv = (TextView) convertView.findViewById(R.id.textView_remote);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.dontdistrub_check);
		tv.setText((CharSequence) items.get(position));
		
		boolean isTCP = prefs.getBoolean("tcp", false);
		check.setOnClickListener(new AudioCodecCheckBoxClickListener(this, check));
				if(isTCP){
					check.setChecked(true);
				}else {
					check.setChecked(false);
				}
		return convertView;
	}

}
