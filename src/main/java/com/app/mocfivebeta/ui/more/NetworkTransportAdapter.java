/*
 * Supplies the rows of the transport list, each with an item label and a checkbox. The account
 * with database id 1 is loaded once, in the constructor, so the check marks show its transport at
 * that moment. getView marks the matching row and attaches a TransportCheckBoxClickListener, which
 * reads prefs and context from this adapter.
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
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.utils.PreferencesWrapper;

import java.util.ArrayList;

public class NetworkTransportAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	Context context;
	ArrayList items;
	PreferencesWrapper prefs;
	SipProfile acc;
	
	public NetworkTransportAdapter(Context context, ArrayList item) {
		super();
		this.context = context;
		this.items = item;
		prefs = new PreferencesWrapper(context);
		acc =SipProfile.getProfileFromDbId(context, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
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
		if(inflater == null){
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if(convertView == null){
			convertView = inflater.inflate(R.layout.networksettingslist_item, null);
		}
		final TextView tv = (TextView) convertView.findViewById(R.id.textView_remote);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.dontdistrub_check);
		// Elements must be Strings: this line casts them to CharSequence, and the log line below
		// casts them to String.
		tv.setText((CharSequence) items.get(position));
		// Only the row of the account's transport is checked: UDP (0 or 1), TCP (2), TLS (3).
		if(acc.transport == position + 1 || (position == 0 && acc.transport == 0)){
		check.setChecked(true);}else
			check.setChecked(false);
		System.out.println("account.transport : "+acc.transport+"  "+(String) items.get(position)+"");
		
		// A new listener is set on every call, replacing the one left on a reused row.
		check.setOnClickListener(new TransportCheckBoxClickListener(this, check));
		return convertView;
	}

}
