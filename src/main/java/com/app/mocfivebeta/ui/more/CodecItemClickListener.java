package com.app.mocfivebeta.ui.more;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.app.mocfivebeta.R;

class CodecItemClickListener implements AdapterView.OnItemClickListener {
	
    /** The codec settings. */
    final CodecSettings settings;
    
    /**
     * Instantiates a new codec item click listener.
     *
     * @param codecSettings the codec settings
     */
    CodecItemClickListener(CodecSettings codecSettings) {
        this.settings = codecSettings;
    }
    
    /**
     * On Click of codecs from the list User will be allowed to select their codecs
     * 
     * @param parent the parent i.e. CodecList
     * @param view the view
     * @param position the position
     * @param id the identity
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Any tap marks the screen changed, even one toggled back, so Save then always rewrites
        // the codec config.
        settings.changed = true;
        CheckBox checkbox = (CheckBox)view.findViewById(R.id.codec_check);
        SharedPreferences.Editor editor = settings.codecPrefs.edit();
        // The checkbox state, not the stored flag, decides the new value; CodecListAdapter keeps
        // the two aligned when drawing.
        if(checkbox.isChecked()) {
        	//UnChecking the checkBox if it is already checked
            checkbox.setChecked(false);
            editor.putBoolean(settings.codecNames.get(position)+"/8000/1", false);
            // commit() writes synchronously, so the flag is stored before Save reads it.
            editor.commit();
        } else {
        	//Checking the checkBox
            checkbox.setChecked(true);
            editor.putBoolean(settings.codecNames.get(position)+"/8000/1", true);
            editor.commit();
        }
    }
}
