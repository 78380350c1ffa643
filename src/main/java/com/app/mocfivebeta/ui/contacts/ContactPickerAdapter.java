/*
 * Binds each number row of the contact picker. SimpleAdapter fills the row from its data first.
 * The row is then rebound from the ContactDetails_Picker item at the same position: it shows the
 * number, picks a type icon from the "typeView" code and sets the call icon on the arrow image.
 */
package com.app.mocfivebeta.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ContactPickerAdapter extends SimpleAdapter {
	final ContactDetails_Picker contactPicker;

	ContactPickerAdapter(ContactDetails_Picker picker, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		contactPicker = picker;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// The item comes from contactPicker.items, not from the list passed to the constructor, so
		// the two must line up by position or this throws IndexOutOfBoundsException.
		HashMap item = (HashMap) contactPicker.items.get(position);

		final String phNumber = (String) item.get("numberView");

		ImageView typeImage = (ImageView) v
				.findViewById(R.id.textView_remote_image);

		ImageView arrowImage = (ImageView) v.findViewById(R.id.image_arrow);
		TextView phoneNumber = (TextView) v
				.findViewById(R.id.textView_remote);
		// Selection is what lets a marquee-ellipsized TextView scroll a long number.
		phoneNumber.setSelected(true);
		phoneNumber.setText(phNumber);

		// Codes "1", "2", "3" and "6" map to one icon each, "4" or "5" map to the fax icon, and
		// anything else maps to the other icon; a null code throws NullPointerException.
		if (((String) item.get("typeView")).equals("1")) {
			typeImage.setImageResource(R.drawable.home_ph_number);

		} else if (((String) item.get("typeView")).equals("2")) {
			typeImage.setImageResource(R.drawable.mobile_ph_number);

		} else if (((String) item.get("typeView")).equals("3")) {
			typeImage.setImageResource(R.drawable.office_ph_number);

		} else if (((String) item.get("typeView")).equals("4")
				|| ((String) item.get("typeView")).equals("5")) {
			typeImage.setImageResource(R.drawable.fax_number);

		} else if (((String) item.get("typeView")).equals("6")) {
			typeImage.setImageResource(R.drawable.pager_number);

		} else {
			typeImage.setImageResource(R.drawable.other_ph_number);

		}

		arrowImage.setImageResource(R.drawable.call_icon);

		return v;

	}

}
