package com.app.mocfivebeta.ui.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.app.mocfivebeta.R;

import java.util.List;

/**
 * Draws codec rows with each checkbox read from codecPrefs under "<name>/8000/1", unchecked by
 * default.
 */
class CodecListAdapter extends ArrayAdapter {
	
    
    /** The codec settings. */
    final CodecSettings settings;
    
    /**
     * Instantiates a new codec list adapter.
     *
     * @param codecSettings the codec settings
     * @param context the context
     * @param resource the resource
     * @param layout the layout
     * @param items the items
     */
    CodecListAdapter(CodecSettings codecSettings, Context context, int resource, int layout, List items) {
        // layout is passed as the id of the TextView inside resource that shows each item.
        super(context, resource, layout, items);
        this.settings = codecSettings;
    }
    
    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     * 
     * @return the view
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // The check state is set on every call because rows are recycled. codecNames must match
        // the items' order by position.
        View view = super.getView(position, convertView, parent);
        ((CheckBox)view.findViewById(R.id.codec_check)).setChecked(settings.codecPrefs.getBoolean(settings.codecNames.get(position)+"/8000/1", false));
        return view;
    }
}
