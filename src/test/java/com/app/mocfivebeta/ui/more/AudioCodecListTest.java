/*
 * Starts the codec list screen, taps its second row, and checks that the tap stores the "tcp" flag
 * and ticks that row's box. It then checks that the back image closes the screen.
 */
package com.app.mocfivebeta.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioCodecListTest {

	@Test
	public void startsAndItsPcmaRowTogglesTheStoredFlag() {
		AudioCodecSettingsList screen = Robolectric.buildActivity(AudioCodecSettingsList.class).setup().get();
		ListView list = screen.getListView();
		assertEquals(4, list.getAdapter().getCount());
		// The adapter builds the row view here so the test can read the row's check box after the
		// click. Position 1 is the second of the four rows.
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 0);
		assertTrue(new PreferenceStore(screen).getBoolean("tcp", false));
		assertTrue(((CheckBox) row.findViewById(R.id.dontdistrub_check)).isChecked());
		screen.findViewById(R.id.img_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
