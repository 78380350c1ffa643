package com.app.mocfivebeta.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingsTest {

	private final File root = new File(Environment.getExternalStorageDirectory().getPath() + "/MoSIPC5 Beta/");

	/** Recordings as the SIP service names them: a morning one, and a later midday one in records/ with a suffix. */
	private File[] record() throws Exception {
		File older = new File(root, "01-02-2026 09:00:00_1001.wav");
		File newer = new File(root, "records/01-02-2026 12:30:00_1002%24%7.wav");
		newer.getParentFile().mkdirs();
		older.createNewFile();
		newer.createNewFile();
		new File(root, "notes.txt").createNewFile();
		return new File[] { newer, older };
	}

	private CallrecordingList start() {
		return Robolectric.buildActivity(CallrecordingList.class).setup().get();
	}

	private static View row(CallrecordingList list, int position) {
		ListView lv = list.getListView();
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
	}

	@Test
	public void listsWavRecordingsNewestFirstAndTapPlays() throws Exception {
		File[] files = record();
		CallrecordingList list = start();
		assertEquals(2, list.getListView().getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("01-02-2026 12:30:00", text(first, R.id.textView_duration));
		assertFalse(text(first, R.id.textView_remote).contains("%24%"));
		assertEquals("01-02-2026 09:00:00", text(row(list, 1), R.id.textView_duration));

		list.getListView().performItemClick(first, 0, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(AudioPlayer_callrecordlist.class.getName(), play.getComponent().getClassName());
		assertEquals(files[0].getPath(), play.getStringExtra("recorded_path"));
		assertEquals("01-02-2026 12:30:00", play.getStringExtra("recorded_time"));
	}

	@Test
	public void longPressDeletesOneAfterConfirmAndTrashDeletesAll() throws Exception {
		File[] files = record();
		CallrecordingList list = start();
		ListView lv = list.getListView();
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 1), 1, 0);
		confirm();
		assertFalse(files[1].exists());
		assertEquals(1, lv.getAdapter().getCount());

		list.findViewById(R.id.delete_recordedlist).performClick();
		confirm();
		assertFalse(files[0].exists());
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.delete_recordedlist).getVisibility());
	}

	@Test
	public void noRecordingsShowsTheEmptyText() {
		CallrecordingList list = start();
		View empty = list.findViewById(R.id.novoicemails_tv);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No recordings", ((TextView) empty).getText().toString());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.delete_recordedlist).getVisibility());
		assertTrue(list.getListView().getAdapter().isEmpty());
	}
}
