/*
 * Checks the screen that lists call recordings from the app's folder on external storage. One test
 * records two calls through a registered account's SIP service. The other tests plant empty files
 * named like recordings and cover names, deleting and the empty state. Rows are read by building
 * each adapter view directly. Confirm dialogs are driven through the latest shown dialog. A
 * contacts provider is registered before each test so the screen can turn a number into a name.
 */
package com.app.mocfivebeta.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.app.mocfivebeta.service.RegisteredAccount.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.ISipService;
import com.app.mocfivebeta.service.RegisteredAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the folder the tests expect the screen to scan. The records/ file planted below
	 * still shows up in the list, so its subfolder is read too.
	 */
	private final File root = new File(Environment.getExternalStorageDirectory().getPath() + "/MoSIPC5 Beta/");

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Recordings named as the SIP service names them: a morning one, and a midday one in records/ with a suffix. */
	private File[] record() throws Exception {
		File older = new File(root, "01-02-2026 09:00:00_1001.wav");
		File newer = new File(root, "records/01-02-2026 12:30:00_1002%24%7.wav");
		// A fresh run has no records/ folder, and createNewFile throws an IOException when the
		// parent directory is missing.
		newer.getParentFile().mkdirs();
		older.createNewFile();
		newer.createNewFile();
		// notes.txt is not a .wav file, and the row counts in the tests show it is left out.
		new File(root, "notes.txt").createNewFile();
		// The array is in the same newest-first order as the rows, so files[1] is the file behind
		// row 1.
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
	public void twoCallsRecordedByTheServiceAreListedNewestFirstAndTapPlaysOne() throws Exception {
		RegisteredAccount account = new RegisteredAccount();
		ISipService sip = account.service;
		for (String number : new String[] { "2001", "2002" }) {
			sip.makeCallWithOptions(number, 1, null);
			// The 4000 passed to idle equals pjsua's ring_delay plus answer_delay (1000 + 3000
			// ms), the point at which the far end has answered.
			idle(4000);
			int callId = sip.getCalls()[0].getCallId();
			sip.startRecording(callId, 3);
			idle(1000);
			sip.stopRecording(callId);
			sip.hangup(callId, 0);
			Thread.sleep(1100); // file names carry the wall-clock second
		}
		account.controller.destroy();

		CallrecordingList list = start();
		// Only the two files recorded here exist, so exactly two rows are expected.
		assertEquals(2, list.getListView().getAdapter().getCount());
		View first = row(list, 0);
		// 2002 was dialled second, so its file name carries the later second and its row comes
		// first.
		assertEquals("2002", text(first, R.id.textView_remote));
		assertEquals("2001", text(row(list, 1), R.id.textView_remote));
		list.getListView().performItemClick(first, 0, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(AudioPlayer_callrecordlist.class.getName(), play.getComponent().getClassName());
		assertEquals("2002", play.getStringExtra("recorded_name"));
		// A length above 44 bytes means samples follow the header that pjsua's stopRecording
		// writes. One second of recording at 16 bytes per ms would add 16000 bytes.
		assertTrue(new File(play.getStringExtra("recorded_path")).length() > 44);
	}

	@Test
	public void middayAndSuffixedNamesAreReadRight() throws Exception {
		ContentValues alice = new ContentValues();
		alice.put("display_name", "Alice");
		// The id of the inserted contact links the phone row below to Alice.
		long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, alice));
		ContentValues phone = new ContentValues();
		phone.put("contact_id", id);
		phone.put("data1", "1002");
		phone.put("data2", 2);
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		record();
		new File(root, "call_1003.wav").createNewFile(); // no date in front: listed last
		CallrecordingList list = start();
		// The three rows are the two .wav files from record() and call_1003.wav.
		assertEquals(3, list.getListView().getAdapter().getCount());
		// The date and time before the underscore fill the duration field and set the order. The
		// midday file comes first even though it sits in records/ and has a suffix after its
		// number.
		assertEquals("01-02-2026 12:30:00", text(row(list, 0), R.id.textView_duration));
		// 1002 matches Alice's phone row, so her name replaces the number, suffix notwithstanding.
		assertEquals("Alice", text(row(list, 0), R.id.textView_remote));
		assertEquals("01-02-2026 09:00:00", text(row(list, 1), R.id.textView_duration));
		// No contact has 1001, so the bare number is shown.
		assertEquals("1001", text(row(list, 1), R.id.textView_remote));
		// A name with no date puts the text before the underscore in the duration field, and that
		// row sorts last.
		assertEquals("call", text(row(list, 2), R.id.textView_duration));
	}

	@Test
	public void longPressDeletesOneAfterConfirmAndTrashDeletesAll() throws Exception {
		File[] files = record();
		CallrecordingList list = start();
		ListView lv = list.getListView();
		// Row 1 is the older morning file, files[1], and it is gone only after the dialog's OK.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 1), 1, 0);
		confirm();
		assertFalse(files[1].exists());
		assertEquals(1, lv.getAdapter().getCount());

		// The trash icon deletes every remaining file after its own confirm dialog. Once the list
		// is empty, the icon is hidden.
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
		// With no files at all, the empty text is visible and the trash icon starts hidden.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No recordings", ((TextView) empty).getText().toString());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.delete_recordedlist).getVisibility());
	}
}
