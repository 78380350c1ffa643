/*
 * Shows the device contacts that have a phone number as a sorted, sectioned list with a letter
 * index sidebar. loadContacts fills the static contactEntries and contactNames lists. onCreate and
 * onResume then copy the names into sectionNames, wrap them in ContactNamesAdapter and
 * SectionListAdapter, and call buildSectionIndex to fill the sidebar. Sidebar touches reach
 * scrollToSection through jumpToSection, which relies on viewHeight from onWindowFocusChanged and
 * sectionCount from buildSectionIndex. Taps, search text, back and add clicks go to the
 * Contactspicker helper listeners.
 */
package com.app.mocfivebeta.ui.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ContactspickerActivity extends Activity {

	ArrayList sectionNames;
	// Each entry is an Object[] of {first letter, list position of that letter's first row}, built
	// by buildSectionIndex and read by scrollToSection.
	private ArrayList sectionEntries = new ArrayList();
	public static EditText searchBox;
	SectionListAdapter listAdapter;
	// Static, so all instances share it; each load clears it and adds maps of "nameView" to
	// display name and "numberView" to contact id.
	static final ArrayList contactEntries = new ArrayList();
	SectionListView listView;
	LinearLayout indexLayout;
	TextView contactsTextView,emptyView;
	ImageView addButton;
	ImageView backButton;
	// Sidebar height in pixels, captured on window focus change; it stays zero until then.
	private int viewHeight;
	private int sectionCount;
	public static ArrayList contactNames;
	RelativeLayout contactsLayout;
	ContactNamesAdapter namesAdapter;
	PreferenceStore prefs;	


	/**
	 * method to round corner to image
	 * */
	
	public static Bitmap getRoundedBitmap(Bitmap bitmap, int rec) {
		// An opaque rounded rectangle with corner radius rec pixels is drawn first. SRC_IN then
		// draws the bitmap only where that shape is opaque, so the corners come out transparent in
		// an output of the same size.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = rec;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
	
	/**
	 * method for scroll to contact
	 * */

	
	private void scrollToSection(float track) {
		// Divides the touch y by the pixel height per section, e.g. viewHeight 520 and 26 sections
		// give 20 px each, so track 65 selects section 3, the fourth letter. While viewHeight is 0
		// the quotient is infinite and casts to Integer.MAX_VALUE, so nothing scrolls.
		int sectionNumber = (int) (track / ((double) viewHeight / sectionCount));
		// A section number at or past the entry count leaves the list in place, as does every
		// touch when there are no sections.
		if (sectionNumber < sectionEntries.size()) {
			Object[] entry = (Object[]) sectionEntries.get(sectionNumber);
			listView.setSelectionFromTop((Integer) entry[1], 0);
		}
	}

	/**
	 * Lets the index touch listener scroll the list of the given activity
	 * */
	static void jumpToSection(ContactspickerActivity activity, float track) {
		activity.scrollToSection(track);
	}

	/**
	 * method to build index
	 * */
	
	@SuppressLint("DefaultLocale")
	private void buildSectionIndex() {
		int count = 0;
		String lastChar = "";
		indexLayout.removeAllViews();
		sectionEntries.clear();
		for (int i = 0; i < sectionNames.size(); i++) {
			String tempName = (String) sectionNames.get(i);
			// Names must be non-empty, since substring(0, 1) throws on an empty string. A new
			// section starts only when the upper-cased letter differs from the previous name's, so
			// names must arrive sorted or a letter repeats.
			String firstChar = tempName.substring(0, 1);
			firstChar = firstChar.toUpperCase();
			if (!firstChar.equals(lastChar)) {

				Object[] dataArray = new Object[2];
				dataArray[0] = firstChar;
				// Position is the name index plus the count of earlier sections, e.g. "Ann",
				// "Amy", "Bob" put A at 0 and B at 2 + 1 = 3.
				dataArray[1] = i + count;
				sectionEntries.add(dataArray);
				lastChar = firstChar;
				count++;

				TextView textView = new TextView(this);
				textView.setTextColor(getResources().getColor(
						android.R.color.white));
				textView.setText(firstChar);
				textView.setSingleLine(true);
				textView.setHorizontallyScrolling(false);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimension(R.dimen.message_item_text_padding_top));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				textView.setLayoutParams(params);
				textView.setPadding(10, 0, 10, 0);
				indexLayout.addView(textView);
			}
		}
		sectionCount = sectionEntries.size();
	}

	public Bitmap loadContactPhoto(String numberView) {
		try {

			// The argument is parsed as a contact id, the value loadContacts stores under
			// "numberView"; a non-numeric string, a missing photo or any read error yields null.
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI,
					Integer.parseInt(numberView));

			InputStream photo_stream = ContactsContract.Contacts
					.openContactPhotoInputStream(getApplicationContext()
							.getContentResolver(), uri);
			if (photo_stream != null) {

				Bitmap photo = BitmapFactory.decodeStream(photo_stream);
				photo_stream.close();
				return photo;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/*
	 * Method to load contacts from database
	 */
	@SuppressLint("NewApi")
	public void loadContacts() {
		contactEntries.clear();
		contactNames = new ArrayList<String>();
		Cursor cur = null;
		try {
			cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					null,
					null,
					null,
					ContactsContract.Contacts.DISPLAY_NAME
							+ " COLLATE LOCALIZED ASC");
			if (cur != null) {
				while (cur.moveToNext()) {

					currentId = cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts._ID));
					currentName = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// Keeps only contacts with HAS_PHONE_NUMBER above zero and a non-null name; an
					// exception anywhere ends the load and keeps the entries already added.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						if (currentName != null) {
							HashMap map = new HashMap();
							map.put("nameView", currentName);
							map.put("numberView", currentId);
							contactEntries.add(map);
							contactNames.add(currentName);
						}
					}
				}
			}
			if (cur != null) {
				cur.close();
			}
		} catch (Exception e) {

		}
	}

	private final AdapterView.OnItemClickListener itemClickListener = new ContactspickerItemClick(
			this);
	private TextWatcher textWatcher = new ContactspickerTextWatcher(this);

	// Scratch values for the cursor row loadContacts is reading.
	String currentId;
	String currentName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contactlist_sidebar);
		searchBox = (EditText) findViewById(R.id.search_query);
		listView = (SectionListView) findViewById(R.id.section_list_view);
		contactsTextView = (TextView) findViewById(R.id.contacts);
		emptyView = (TextView) findViewById(R.id.contacts);
		indexLayout = (LinearLayout) findViewById(R.id.list_index);
		addButton = (ImageView) findViewById(R.id.add_contacts);
		backButton = (ImageView) findViewById(R.id.img_back);
		contactsLayout = (RelativeLayout) findViewById(R.id.contacts_relative);
		contactsLayout.setBackgroundResource(R.drawable.background);

		indexLayout.setOnTouchListener(new ContactspickerTouchListener(this));
		prefs = new PreferenceStore(getApplicationContext());
		
		// Must run before the size check below, since loadContacts is what assigns contactNames.
		loadContacts();
		addButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new ContactspickerBackClick(this));
		addButton.setOnClickListener(new ContactspickerAddClick(this));
		if (contactNames.size() > 0) {
			// With no contacts, sectionNames stays unset and no adapter is attached, so the empty
			// view shows; buildSectionIndex must follow this assignment because it reads
			// sectionNames.
			sectionNames = new ArrayList(contactNames);
			namesAdapter = new ContactNamesAdapter(this, sectionNames);
			listAdapter = new SectionListAdapter(this.getApplicationContext(),
					getLayoutInflater(), namesAdapter);
			listView.setAdapter(listAdapter);
			buildSectionIndex();

		}
		searchBox.addTextChangedListener(textWatcher);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A false "isContact" flag reloads contacts and stores "tab_num" as "2"; a true flag skips
		// this one reload and resets the flag, so the next resume reloads.
		if (prefs.getBoolean("isContact", false) == false) {

			loadContacts();
			searchBox.addTextChangedListener(textWatcher);

			if (contactNames.size() > 0) {
				sectionNames = new ArrayList(contactNames);
				namesAdapter = new ContactNamesAdapter(this, sectionNames);
				listAdapter = new SectionListAdapter(
						this.getApplicationContext(), getLayoutInflater(),
						namesAdapter);
				listView.setAdapter(listAdapter);
				buildSectionIndex();

			}
			PreferenceStore prefs = new PreferenceStore(getApplicationContext());
			prefs.putString("tab_num", "2");
		} else {
			prefs.putBoolean("isContact", false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The sidebar has its real height once the window has focus; scrollToSection divides by
		// this value.
		viewHeight = indexLayout.getHeight();

		super.onWindowFocusChanged(hasFocus);
	}
}
