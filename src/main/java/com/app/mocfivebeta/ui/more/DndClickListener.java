/*
 * Toggles the do-not-disturb preference dnd from the More list checkbox, but refuses while the
 * stored call count totalCalls is above zero; in that case it shows a toast and puts the already
 * flipped box back to the stored state.
 */
package com.app.mocfivebeta.ui.more;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

class DndClickListener implements View.OnClickListener{
	final MoreListAdapter moreListAdapter;
	private final CheckBox checkBox;

	DndClickListener(MoreListAdapter origin, CheckBox checkBox) {
		moreListAdapter = origin;
		this.checkBox = checkBox;
	}
	@Override
	public void onClick(View v) {
		// totalCalls is stored as a string, and a value that does not parse throws
		// NumberFormatException.
		int callcount = Integer
				.parseInt(moreListAdapter.prefs.getString(
						"totalCalls", "0"));
		boolean isDndOn = moreListAdapter.prefs.getBoolean("dnd",
				false);
		if (callcount > 0) {
			Toast.makeText(moreListAdapter.context,
					"Please disconnect the call first",
					Toast.LENGTH_LONG).show();
			if (isDndOn) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
		} else {
			if (isDndOn) {
				checkBox.setChecked(false);
				moreListAdapter.prefs.putBoolean("dnd", false);
			} else {
				moreListAdapter.prefs.putBoolean("dnd", true);
				checkBox.setChecked(true);
			}

		}
	}
}
