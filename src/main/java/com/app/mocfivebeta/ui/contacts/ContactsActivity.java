/*
 * Lists every contact that has a phone number under alphabetical section headers, with a side bar
 * of first letters for jumping. loadContacts fills the static contactEntries and names lists from
 * the contacts provider, sorted by display name. onCreate and onResume then copy names into
 * sectionNames, build a ContactIndexer and a SectionListAdapter over them, and call
 * buildSectionIndex to record each letter's list position and add one label per letter to
 * indexLayout. A touch on the bar reaches scrollToSection through jumpToSection, which turns the
 * touch height into a letter using the bar height stored in onWindowFocusChanged. onResume reloads
 * only while the isContact preference is false, and otherwise resets it to false.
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
import android.provider.ContactsContract.Contacts;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class ContactsActivity extends Activity {
	SectionListView listView;
	ContactIndexer indexer;
	ArrayList sectionNames;
	String contactId;
	String displayName;
	ImageView addButton, backButton;
	TextView emptyView;
	// Static, so all instances share it. Each loadContacts call clears and refills it.
	final static ArrayList contactEntries = new ArrayList();
	PreferenceStore prefs;
	SectionListAdapter adapter;
	public static EditText searchBox;
	private int sectionCount;
	// Replaced by a new list on each load and kept in the same order as contactEntries.
	public static ArrayList names;
	LinearLayout indexLayout;
	TextView contactsHeader;
	// The index bar height, captured in onWindowFocusChanged. It stays 0 until then.
	private int listHeight;
	// Object[2] pairs of first letter and list position, one per distinct letter, in list order.
	private ArrayList sectionPositions = new ArrayList();

	private final AdapterView.OnItemClickListener itemClickListener = new ContactsItemClick(this);
	private TextWatcher searchWatcher = new SearchTextWatcher(this);

	// Rounds only the corners, with radius roundPixelSize, and keeps the source size.
	public static Bitmap roundCorners(Bitmap bitmap,int roundPixelSize) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = roundPixelSize;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source only where the rounded mask is opaque, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
  }
	
	// Splits the bar into sectionCount equal bands and jumps to the band under indexBarY. With
	// listHeight 520 and 26 letters each band is 20 px, so y 45 gives band 2, the third letter.
	// While listHeight is 0 the offset is 0 and any positive y becomes Integer.MAX_VALUE, so
	// nothing scrolls.
	private void scrollToSection(float indexBarY) {

		double offset = (double) listHeight / sectionCount;

		int i = (int) (indexBarY / offset);
		if (i < sectionPositions.size()) {
			Object[] obj = (Object[]) sectionPositions.get(i);

			// obj[1] is the header row's position, so the list lands with that letter's header at
			// the top.
			listView.setSelectionFromTop((Integer) obj[1], 0);
		}

	}

	/**
	 * Lets the index touch listener scroll the list of the given activity
	 * */
	static void jumpToSection(ContactsActivity activity, float indexBarY) {
		activity.scrollToSection(indexBarY);
	}

	// Records a section each time the upper-cased first letter changes while walking the sorted
	// names. The position is i + n, where n counts the headers already placed above. For Ann, Bob
	// and Bill, A gets 0 and B gets 1 + 1 = 2. Every name must be non-empty, or substring throws.
	@SuppressLint("DefaultLocale")
	private void buildSectionIndex() {

		String lastSection = "";
		String upperStr = "";

		// Clearing first lets onResume rebuild the bar without doubling the letters.
		indexLayout.removeAllViews();
		sectionPositions.clear();

		for (int i = 0, n = 0, len = sectionNames.size(); i < len; i++) {
			Object[] obj = new Object[2];

			upperStr = ((String) sectionNames.get(i)).substring(0, 1)
					.toUpperCase();

			if (!upperStr.equals(lastSection)) {
				lastSection = upperStr;

				obj[0] = upperStr;
				obj[1] = i + n;
				n++;

				sectionPositions.add(obj);

				TextView tv = new TextView(this);
				tv.setTextColor(getResources().getColor(
						android.R.color.white));

				tv.setText(upperStr);
				tv.setSingleLine(true);
				tv.setHorizontallyScrolling(false);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.message_item_text_padding_top));
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, 1.0f);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				tv.setLayoutParams(params);
				tv.setPadding(10, 0, 10, 0);
				indexLayout.addView(tv);

			}

		}

		// scrollToSection divides the bar height by this count.
		sectionCount = sectionPositions.size();

	}

	// Returns the decoded photo, or null when the contact has no photo, the id is not numeric, or
	// reading fails.
	public Bitmap loadContactPhoto(String id) {

		try {
			Uri person = ContentUris.withAppendedId(Contacts.CONTENT_URI,
					Integer.parseInt(id));
			InputStream photo_stream = Contacts.openContactPhotoInputStream(
					getApplicationContext().getContentResolver(), person);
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

	@SuppressLint("NewApi")
	public void loadContacts() {

		contactEntries.clear();
		names = new ArrayList();

		// Exceptions are swallowed, so a failure partway leaves the lists holding the rows added
		// before it.
		try {
 

			// get all contacts
			Cursor cursor = getContentResolver().query(Contacts.CONTENT_URI,
					null, null, null, Contacts.DISPLAY_NAME_PRIMARY
							+ " COLLATE LOCALIZED ASC" );
			if (cursor != null) {
				while (cursor.moveToNext()) {
					contactId = cursor.getString(cursor
							.getColumnIndex(Contacts._ID));
					displayName = cursor.getString(cursor
							.getColumnIndex(Contacts.DISPLAY_NAME_PRIMARY));
					
					// HAS_PHONE_NUMBER is read as a string and parsed. Contacts without a number,
					// or without a name, are skipped.
					if (Integer
							.parseInt(cursor.getString(cursor
									.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
						
						if( displayName != null )
						{
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("nameView", displayName);
							// The numberView key holds the contact id, not a phone number.
							map.put("numberView", contactId);
							contactEntries.add(map);

							names.add(displayName);
						}

					}

				}

			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception ee) {

		}
	}

	@Override
	public void onBackPressed() {
		// Hands back handling to the parent activity instead of finishing, so this screen has to
		// run inside one.
		super.getParent().onBackPressed();

	}

	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist_sidebar);
		searchBox = (EditText) findViewById(R.id.search_query);
		listView = (SectionListView) findViewById(R.id.section_list_view);
		contactsHeader = (TextView) findViewById(R.id.contacts);
		indexLayout = (LinearLayout) findViewById(R.id.list_index);
		addButton = (ImageView) findViewById(R.id.add_contacts);
		// Resolves to the same view as contactsHeader, so the header doubles as the empty-list
		// label.
		emptyView = (TextView) findViewById(R.id.contacts);
		backButton = (ImageView) findViewById(R.id.img_back);
		backButton.setVisibility(View.GONE);

		indexLayout.setOnTouchListener(new ContactsTouchListener(this));
		
		prefs = new PreferenceStore(getApplicationContext());

		loadContacts();

		addButton.setOnClickListener(new AddContactClickListener(this));

		// With no names, no adapter or index is built and the list falls back to emptyView.
		if (names.size() > 0) {

			sectionNames = new ArrayList(names);

			indexer = new ContactIndexer(this, sectionNames);

			buildSectionIndex();

			adapter = new SectionListAdapter(getApplicationContext(),
					getLayoutInflater(), indexer);
			listView.setAdapter(adapter);
		}
		searchBox.addTextChangedListener(searchWatcher);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(itemClickListener);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// A true flag skips exactly one reload. It is set back to false so the next resume
		// reloads.
		if (!prefs.getBoolean("isContact", false)) {

			loadContacts();
			// Drops any search text left from before the reload.
			searchBox.setText("");
			if (names.size() > 0) {

				sectionNames = new ArrayList(names);

				indexer = new ContactIndexer(ContactsActivity.this,
						sectionNames);

				adapter = new SectionListAdapter(getApplicationContext(),
						getLayoutInflater(), indexer);
				listView.setAdapter(adapter);
				// Here the bar is built after the adapter is set, the reverse of onCreate.
				// buildSectionIndex only reads sectionNames, so the order does not matter.
				buildSectionIndex();

			}
			searchBox.addTextChangedListener(searchWatcher);

			PreferenceStore prefs = new PreferenceStore(
					getApplicationContext());
			prefs.putString("tab_num", "2");
		}

		else {
			prefs.putBoolean("isContact", false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The index bar only has its laid-out height once the window has focus, so the height is
		// captured here for scrollToSection.
		listHeight = indexLayout.getHeight();

		super.onWindowFocusChanged(hasFocus);
	}

}
