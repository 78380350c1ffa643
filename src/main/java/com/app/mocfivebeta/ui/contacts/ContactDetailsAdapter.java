/*
 * Binds each number row on the contact details screen. The inherited SimpleAdapter binding runs
 * first. The row is then overwritten from the ContactDetails item at the same position: the number
 * text, a type icon chosen from the item's "typeView" code, and a fixed call icon in the arrow
 * slot.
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

class ContactDetailsAdapter extends SimpleAdapter {
	final ContactDetails contactDetails;

	ContactDetailsAdapter(ContactDetails details, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		contactDetails = details;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		// Reads contactDetails.items rather than the adapter's own data list, so both lists must
		// keep the same order and size; a shorter items list throws IndexOutOfBoundsException
		// here.
		HashMap item = (HashMap) contactDetails.items.get(position);

		final String phNumber = (String) item.get("numberView");

		ImageView typeImage = (ImageView) v
				.findViewById(R.id.textView_remote_image);

		ImageView arrowImage = (ImageView) v.findViewById(R.id.image_arrow);
		TextView phoneNumber = (TextView) v
				.findViewById(R.id.textView_remote);
		// Selecting the view lets a marquee-ellipsized number scroll when the layout uses marquee.
		phoneNumber.setSelected(true);
		phoneNumber.setText(phNumber);

		// Codes "1", "2", "3" and "6" each get their own icon, "4" and "5" share the fax icon, and
		// any other string gets the other icon; a missing "typeView" throws NullPointerException.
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
