/*
 * Shows one phone number's call history: its name, a circular photo, and a list of calls filtered
 * from CallLogDatabase by number and, for the missed tab, by type. onCreate takes number, name and
 * tab from intent extras or saved state, writes number and name to preferences and reads them
 * back. Preferences are therefore what this screen and later resumes rely on. Each onResume
 * reloads the list and, unless CallLogsActivity.skipHistoryReload is set, re-resolves the name
 * through the contacts provider. Cross-screen state travels through static fields of this class
 * and CallLogsActivity.
 */
package com.app.mocfivebeta.ui.calllog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.db.CallLogDatabase;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class CallLogs_historyActivity extends Activity {

	/**
	 * Static guard against dialing twice. CallNumberListener sets it before placing a call and
	 * onResume clears it, so the call button works again once this screen resumes.
	 */
	public static boolean callInProgress = false;
	TextView nameView;
	ImageView photoView, callButton, backButton, addContactButton;
	ListView historyList;
	String number, name;
	PreferenceStore prefs;
	/**
	 * Static and shared: lookupContactName overwrites it on each lookup, and the add-contact
	 * button is visible only while it is false.
	 */
	static boolean contactFound = false;
	Bundle extras;
	/**
	 * Draws bitmap scaled into a new w by w ARGB bitmap, clipped to a circle centred at (w-1)/2
	 * with radius w/2. For w = 300 the centre is 149.5 and the radius 150, so the circle fills the
	 * square. Any exception is swallowed and the output, possibly blank, is still returned.
	 */
	public static Bitmap makeCircular(Bitmap bitmap, int w) {
		Bitmap output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(output);
			Path path = new Path();
			path.addCircle(((float) w - 1) / 2, ((float) w - 1) / 2,
					Math.min(w, w) / 2f,
					Path.Direction.CCW);
			canvas.clipPath(path);
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect dst = new Rect(0, 0, w, w);
			canvas.drawBitmap(bitmap, src, dst, null);
		} catch (Exception e) {

		}
		return output;
	}

	/**
	 * Tab that opened the screen, All or Missed; onCreate replaces it from the extras and sets it
	 * to null when there are none.
	 */
	String callType = "All";

	/**
	 * Splits seconds into minutes and seconds for the callDetailsDurationFormat string. For
	 * example, 125 gives 2 and 5, while 45 gives 0 and 45.
	 */
	private String formatDuration(long duration) {
		long min = 0;
		long sec = duration;

		if (duration >= 60) {
			min = (duration / 60);
			sec = (duration - min * 60);
		}

		return getApplicationContext().getString(
				R.string.callDetailsDurationFormat, min, sec);
	}

	/**
	 * Builds a new SimpleDateFormat in the default locale on each call, so any pattern may be
	 * passed.
	 */
	public static String formatDate(long dateMillis, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateMillis);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Returns the display name for a phone number, or the number itself when no contact matches,
	 * and records the outcome in the static contactFound. An empty string comes back when the
	 * cursor is null (contactFound untouched) or on any exception (contactFound false).
	 */
	public static String lookupContactName(String phoneNumber, Context context) {
		String contactName = "";

		Uri lookupUri = Contacts.Phones.CONTENT_FILTER_URL;

		Cursor contactLookupCursor = null;


		try {

			// PhoneLookup.CONTENT_FILTER_URI is fetched by reflection to replace the older
			// Contacts.Phones URI; a missing class or field throws into the catch.
			Class<?> cls = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			Field contentFilter = cls.getField("CONTENT_FILTER_URI");

			// The field is static, so the object passed to get is ignored.
			lookupUri = (Uri) contentFilter.get(lookupUri);

			String[] projection = new String[] {
					ContactsContract.PhoneLookup.DISPLAY_NAME };
			
			// The number is URI-encoded and appended as the path segment the lookup provider
			// filters on.
			Uri contactUri = Uri.withAppendedPath(lookupUri,
					Uri.encode(phoneNumber));
			
			System.out.println("Contact No:" + contactUri);

			contactLookupCursor = context.getContentResolver().query(
					contactUri, projection, null, null, null);

			if (contactLookupCursor == null) {
				return "";
			}

			if (contactLookupCursor.moveToFirst()) {
				contactName = contactLookupCursor.getString(0);
				System.out.println("Get Name: " + contactName);
				contactFound = true;
			} else {
				contactFound = false;
				contactName = phoneNumber;
			}

			contactLookupCursor.close();
		} catch (Exception e1) {
			contactFound = false;
			System.out.println("Exception: " + e1.getMessage());
		}

		return contactName;
	}

	ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
	ArrayList entries;
	CallLogDatabase database;

	/**
	 * Rebuilds items from the database rows for numberNow and installs a fresh adapter. The
	 * database is opened here and closed only after the adapter is set.
	 */
	private void loadCallHistory(String numberNow) {

		items.clear();
		this.entries.clear();
		this.database.openDatabase();

		ArrayList rows = this.database.getCallsForNumber(numberNow);

		for (int i = 0; i < rows.size(); i++) {
			// Each row is a list of strings: index 1 is the number, 2 the date in epoch
			// milliseconds, 3 the duration in seconds and 4 the call type code.
			ArrayList<String> row = (ArrayList<String>) rows.get(i);
			HashMap<String, String> map = new HashMap<String, String>();

			// Rows are kept only on an exact string match with numberNow, so a differently
			// formatted copy of the same number is skipped.
			if (row.get(1).toString().equals(numberNow)) {

				String logType = row.get(4).toString();
				String phoneNumber = row.get(1).toString();
				String sdate = row.get(2).toString();
				String sduration = row.get(3).toString();

				String dateString = "";
				boolean is24Format = DateFormat
						.is24HourFormat(getApplicationContext());

				// The pattern follows the device's 12/24-hour setting; both patterns put day
				// before month.
				if (is24Format)
					dateString = formatDate(Long.parseLong(sdate),
							"dd/MM/yyyy HH:mm:ss");
				else
					dateString = formatDate(Long.parseLong(sdate),
							"dd/MM/yyyy hh:mm:ss a");

				final String durationString = formatDuration(Long
						.parseLong(sduration));
				// The nameView key carries the number, not a contact name. typeView is stored in
				// the map but is not among the keys the from/to arrays bind.
				map.put("nameView", phoneNumber);
				map.put("dateView", "" + dateString);
				map.put("smsView", durationString);
				map.put("numberView", row.get(1).toString());
				map.put("typeView", logType);
				// A null callType, which happens when the screen opened without extras, throws
				// here, and the catch adds the row as the All tab would.
				try {
					if (this.callType.equals("All")) {
						this.items.add(map);
						// These static CallLogsActivity flags record which filter produced the
						// list.
						CallLogsActivity.allCallsShown = true;
						CallLogsActivity.missedCallsShown = false;
					} else if (this.callType.equals("Missed")) {
						// type "3" marks a missed call
						if (logType.equals("3")) {
							this.items.add(map);
							CallLogsActivity.allCallsShown = false;
							CallLogsActivity.missedCallsShown = true;
						}
					}
				} catch (Exception e) {
					this.items.add(map);
					CallLogsActivity.allCallsShown = true;
					CallLogsActivity.missedCallsShown = false;
				}
			}
		}

		// The four keys are bound in order to the remote, date, duration and number text views of
		// each aa_calllog__item row.
		CallLogHistoryAdapter callLogHistoryAdapter = new CallLogHistoryAdapter(
				this, CallLogs_historyActivity.this, this.items,
				R.layout.aa_calllog__item, new String[] { "nameView",
						"dateView", "smsView", "numberView" }, new int[] {
						R.id.textView_remote, R.id.textView_date,
						R.id.textView_duration, R.id.textView_remote_number });

		this.historyList.setAdapter(callLogHistoryAdapter);

		this.database.closeDatabase();
	}

	/**
	 * Looks up the contact whose phone number is id and decodes its photo stream. It returns null
	 * when there is no match, no photo stream or any exception. The lookup cursor is closed before
	 * the photo is opened.
	 */
	public static Bitmap loadContactPhoto(String id, Context context) {

		Uri req_uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(id));

		try {

			ContentResolver contentResolver = context.getContentResolver();

			Cursor cursor = contentResolver.query(
					req_uri,
					new String[] { ContactsContract.PhoneLookup._ID },
					null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				if (cursor != null)
					cursor.close();
				return null;
			}

			Long contactId = cursor
					.getLong(cursor
							.getColumnIndex(ContactsContract.PhoneLookup._ID));
			cursor.close();

			Uri photoUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactId);
			System.out.println("photoUri" + photoUri);
			
			if (photoUri != null) {
				InputStream input_stream = ContactsContract.Contacts
						.openContactPhotoInputStream(contentResolver, photoUri);
				if (input_stream != null) {
					Bitmap photo = BitmapFactory.decodeStream(input_stream);
					input_stream.close();
					return photo;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * On return from any started activity, and only when name is non-null, the name, photo and
	 * add-contact visibility are refreshed from the contacts provider. Unlike onCreate and
	 * onResume, the photo here comes from loadContactPhoto rather than selectedPhoto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (name != null) {
			name = lookupContactName(number, getApplicationContext());
			nameView.setText(name);
			Bitmap icon, resized = null;
			try {
				icon = loadContactPhoto(number, this);
				if (icon != null) {
					resized = makeCircular(icon, 300);
					photoView.setImageBitmap(resized);
				} else {
					photoView.setImageBitmap(null);
				}
			} catch (Exception e) {
			}
			Log.v("contact found: ", "" + contactFound);
			if (contactFound) {
				addContactButton.setVisibility(View.INVISIBLE);
			} else {
				addContactButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aa_call_log_history);

		prefs = new PreferenceStore(getApplicationContext());
		// Fresh launches read the extras; recreated instances read the saved bundle. There a
		// missing contactFound throws on unboxing and is ignored, keeping the earlier static
		// value.
		if (savedInstanceState == null) {
			extras = getIntent().getExtras();
			if (extras == null) {
				number = null;
				callType = null;
				name = null;
				contactFound = false;
			} else {
				number = extras.getString("STRING_NUMBER");
				callType = extras.getString("STRING_CALLTYPE");
				name = extras.getString("STRING_NAME");
				contactFound = extras.getBoolean("STRING_ContactFound");
			}
		} else {
			number = (String) savedInstanceState.getSerializable("STRING_NUMBER");
			callType = (String) savedInstanceState.getSerializable("STRING_CALLTYPE");
			name = (String) savedInstanceState.getSerializable("STRING_NAME");
			try {
				contactFound = (Boolean) savedInstanceState.getSerializable("STRING_ContactFound");
			} catch (Exception e) {
			}
		}
		photoView = (ImageView) findViewById(R.id.contact_photo);
		nameView = (TextView) findViewById(R.id.call_history_text);

		this.database = new CallLogDatabase(this);
		this.entries = new ArrayList();

		CallLogsActivity.historyOpened = true;
		// Extras overwrite stored values only when present, and the values are then read back. A
		// launch without extras therefore shows the last stored number and name, or the text null
		// if none was ever stored.
		if (number != null)
			prefs.putString("call_history_number", number);
		if (name != null)
			prefs.putString("call_history_name", name);
		number = prefs.getString("call_history_number", "null");
		name = prefs.getString("call_history_name", "null");
		// The contact flag always comes from preferences, replacing whatever the extras or bundle
		// supplied.
		contactFound = prefs.getBoolean("call_history_contactfound", false);

		nameView.setText(name);

		Bitmap resized = null;
		try {
			Bitmap icon=CallLogsActivity.selectedPhoto;
			if (icon != null) {
				resized = makeCircular(icon, 300);
				photoView.setImageBitmap(resized);
			} else {
				photoView.setImageBitmap(null);
			}
		} catch (Exception e) {
		}
		callButton = (ImageView) findViewById(R.id.btn_calllg_history_call);
		backButton = (ImageView) findViewById(R.id.img_back);
		addContactButton = (ImageView) findViewById(R.id.btn_calllg_history_addcontact);

		historyList = (ListView) findViewById(R.id.list_callloghistory);
		historyList.setVerticalFadingEdgeEnabled(true);

		// Add-contact is offered only for numbers not matched to a contact.
		if (contactFound)
			addContactButton.setVisibility(View.INVISIBLE);
		else
			addContactButton.setVisibility(View.VISIBLE);

		addContactButton
				.setOnClickListener(new AddContactClickListener(this));

		backButton.setOnClickListener(new CloseHistoryListener(this));

		callButton.setOnClickListener(new CallNumberListener(this));

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
 
	/**
	 * Clears callInProgress so a call can be placed again. Unless skipHistoryReload is set, it
	 * re-reads the number from preferences and re-resolves the name, which updates contactFound
	 * but not the add-contact button. The history list is reloaded on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		callInProgress = false;
		if (!CallLogsActivity.skipHistoryReload) {
			number = new PreferenceStore(getApplicationContext()).getString(
					"call_history_number", "null");
			name = lookupContactName(number, getApplicationContext());
			nameView.setText(name);
			Bitmap  resized = null;
			try {
				Bitmap icon=CallLogsActivity.selectedPhoto;
				if (icon != null) {
					resized = makeCircular(icon, 300);
					photoView.setImageBitmap(resized);
				} else {
					photoView.setImageBitmap(null);
				}
			} catch (Exception e) {
			}
		}

		loadCallHistory(number);

	}
}
