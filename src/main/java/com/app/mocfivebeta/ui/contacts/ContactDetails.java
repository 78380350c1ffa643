/*
 * Shows one contact's phone numbers and a round photo. onCreate takes the contact name and id from
 * the launching intent or from saved state, finds the views, sets the listeners, and then calls
 * loadContactInfo. loadContactInfo queries the phone rows for that id and adds a
 * typeView/numberView map per row to items. It puts a ContactDetailsAdapter on the list, then
 * loads the contact photo, crops it to a circle and shows it. The phoneNumbers and lookupKeys
 * arrays and the two boolean flags are static, so they outlive any one instance.
 */
package com.app.mocfivebeta.ui.contacts;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactDetails extends Activity {
	
	public static boolean shouldRefresh = false;
	public static boolean isCreated = false;
	String contactId;
	String phoneNumber;
	String lookupKey;
	String displayName;
	Bitmap photo = null;
	String contactName,starred;
	Bundle arguments;
	
	/**
	 * Allocated only when the contact has more than one number. With a single number they keep
	 * what an earlier load left, or stay null.
	 */
	private static String[] phoneNumbers;
	private static String[] lookupKeys;

	ImageView photoView,backButton;
	TextView nameView;
	ListView listView;
	PreferenceStore prefs;
	/**
	 * Holds one map per phone row. Nothing here clears it, so a second loadContactInfo call would
	 * append to the rows already present.
	 */
	ArrayList items=new ArrayList();
	private final AdapterView.OnItemClickListener itemClickListener = new ContactDetailsItemClick(this);
	
	/**
	 * Scales the whole source into a roundPixelSize square and clips it to a circle. For 300 the
	 * centre is (149.5, 149.5) and the radius 150. Any exception is swallowed and the square is
	 * returned as drawn so far, which may be fully transparent.
	 */
	public static Bitmap circleCrop(Bitmap bitmap,int roundPixelSize) {
        Bitmap output = Bitmap.createBitmap(roundPixelSize,roundPixelSize, Bitmap.Config.ARGB_8888);
        
        try
        {      
              Canvas canvas = new Canvas(output);

              final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
              final Path circlePath = new Path();

              circlePath.addCircle(
                      ((float)roundPixelSize - 1) / 2,
                      ((float)roundPixelSize - 1) / 2,
                      (Math.min(((float)roundPixelSize), ((float)roundPixelSize)) / 2),
                      Path.Direction.CCW);

              // The clip has to be set before drawBitmap so pixels outside the circle stay
              // transparent.
              canvas.clipPath(circlePath);
              canvas.drawBitmap(bitmap, rect, new Rect(0, 0, roundPixelSize, roundPixelSize), null);
        }
        
        catch(Exception e)
        {
              
        }

        return output;
  }

	/**
	 * Filters on CONTACT_ID with a bound argument, so id is passed as a query parameter and not
	 * spliced into the selection text.
	 */
	protected void loadContactInfo(String id) {
		Cursor nameCur = getApplicationContext().getContentResolver().query(Phone.CONTENT_URI,
				null,
				Phone.CONTACT_ID + " = ?",
				new String[] {id}, null);
		int i = 0;
		if( nameCur != null && nameCur.getCount() > 1 )
		{
			// Sized to the row count. The counter i fills them in cursor order.
			phoneNumbers = new String[nameCur.getCount()];
			lookupKeys = new String[nameCur.getCount()];
		}
		while (nameCur != null && nameCur.moveToNext()) {

			phoneNumber = nameCur.getString(nameCur.getColumnIndex(Phone.NUMBER));
			lookupKey = nameCur.getString(nameCur.getColumnIndex(Phone.LOOKUP_KEY));
			displayName = nameCur.getString(nameCur.getColumnIndex(Phone.DISPLAY_NAME));
			starred = nameCur.getString(nameCur.getColumnIndex(Phone.STARRED));

			HashMap<String, String> map = new HashMap<String, String>();
			String typeValue = nameCur.getString(nameCur.getColumnIndex(Phone.TYPE));
			// A missing type becomes "2", so the map never holds a null typeView.
			if( typeValue == null )
			{
				typeValue = "2";
			}
			map.put("typeView", typeValue);
			map.put("numberView", phoneNumber);
			items.add(map);
			// A new adapter over the whole items list is set after each row. After the loop the
			// list shows one row per number.
			ContactDetailsAdapter adapter = new ContactDetailsAdapter(this,this,items,R.layout.contactlist_item,
					new String[]{"typeView","numberView"},new int[] {R.id.textView_remote,R.id.textView_date});
    		listView.setAdapter(adapter);
			
			if( nameCur.getCount() > 1 )
			{
				phoneNumbers[i] = phoneNumber;
				lookupKeys[i] = lookupKey;
				i++;
			}
		}
		
		try{
			// A null or non-numeric id makes parseInt throw. The catch below then skips the photo,
			// and photoView keeps what it had.
			Uri person = ContentUris.withAppendedId(Contacts.CONTENT_URI, Integer.parseInt(id));
			InputStream photo_stream = Contacts.openContactPhotoInputStream(getApplicationContext().getContentResolver(), person);
			if (photo_stream != null) {
				photo = BitmapFactory.decodeStream(photo_stream);
				photo_stream.close();
				Bitmap bitmap = circleCrop(photo,300);
				photoView.setImageBitmap(bitmap);
			}
		}catch (Exception e) {
            e.printStackTrace();
        }
		nameCur.close();
		
	}

	@Override
    public void onBackPressed() {
		super.onBackPressed();
	    finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Has to come before setContentView, because Android rejects window feature requests
			// once content has been added.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.contact_details);
			isCreated = true;
			// A fresh launch reads the intent extras and a recreated screen reads what
			// onSaveInstanceState stored. Without extras, contactId stays null.
			if (savedInstanceState == null) {
				arguments = getIntent().getExtras();
				if(arguments!=null){
					 contactName = arguments.getString("contact_name");
					 contactId = arguments.getString("contact_id");
				}else{
					 contactName = null;
				}
			} else {
				contactName = (String) savedInstanceState.getSerializable("contact_name");
				contactId = (String) savedInstanceState.getSerializable("contact_id");
			}
			photoView = (ImageView) findViewById(R.id.contact_photo);
			nameView = (TextView) findViewById(R.id.contact_name);
			listView = (ListView) findViewById(R.id.list_contactdetails);
			backButton = (ImageView) findViewById(R.id.img_back);
			nameView.setText(contactName);
			listView.setOnItemClickListener(itemClickListener);
			listView.setVerticalFadingEdgeEnabled(true);
			// Runs after listView and photoView are found, because loadContactInfo writes to both.
			loadContactInfo(contactId);
			backButton.setOnClickListener(new ContactDetailsBackClick(this));

	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads these back when the screen is recreated, e.g. on rotation.
		outState.putSerializable("contact_name", contactName);
		outState.putSerializable("contact_id", contactId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared each time the screen comes back to the foreground.
		shouldRefresh = false;
	}

}
