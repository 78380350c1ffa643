/*
 * Fills each row of the recordings list from a list of maps whose "songTitle" holds a date part
 * and a phone-number part, split at the first underscore. For each row, getView looks the number
 * up in the device contacts to show a display name. When the contact has a photo, it is clipped to
 * rounded corners by roundCorners; otherwise a default avatar is shown. The adapter keeps a
 * reference to the records list it was given, so callers change that list and then call
 * notifyDataSetChanged to refresh the rows.
 */
package com.app.mocfivebeta.ui.more;

import android.content.ContentUris;
import android.content.Context;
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
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class RecordListAdapter extends BaseAdapter{

	Context context;
	/**
	 * Returns a new ARGB_8888 bitmap the same size as source, with corners rounded to a radius of
	 * pixels; the source itself is not drawn on. getView passes 20.
	 */
	public static Bitmap roundCorners(Bitmap source, int pixels) {
	       Bitmap output = Bitmap.createBitmap(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);

	        //create a canvas with an empty bitmap
	      Canvas canvas = new Canvas(output);
	      Paint paint = new Paint();
	      Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
	      RectF rectF = new RectF(rect);
	      float roundPx = pixels;

	      paint.setAntiAlias(true);
	      canvas.drawARGB(0, 0, 0, 0);
	      paint.setColor(0xff424242);

	      // Draw round rectangle
	      canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	      // SRC_IN keeps the next drawing only where the rounded rectangle already has pixels, so
	      // the source replaces the gray fill inside the rectangle and the cleared corners stay
	      // transparent.
	      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

	      // insert input bitmap on top of canvas
	      canvas.drawBitmap(source, rect, rect, paint);

	      return output;
	      }
	
	
	
	/**
	 * Lookup phone to contact.
	 *
	 * @param context the context
	 * @param remotenumber the remotenumber
	 * @return the contact name
	 */
	public static String lookupContactName(Context context, String remotenumber){
		// Returns the display name of the first contact whose phone matches remotenumber, or
		// remotenumber itself when none matches; if the query returns no cursor, the result is
		// null.
		String contactName = null;
		String[] projection = new String[] {
	            ContactsContract.PhoneLookup.DISPLAY_NAME};
	    Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(remotenumber));
	    Cursor cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
	    if(cursor != null) {
	        if (cursor.moveToFirst()) {
	            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
	        }
	        if(cursor != null && !cursor.isClosed()) {
	            cursor.close();
	        }
	        if(contactName==null){
	        	contactName = remotenumber;
	        }
	    }
		return contactName;
	}

	/**
	 * Returns the photo of the first contact matching remotenumber, decoded from its photo stream.
	 * It returns null when there is no match or no photo, or when any step throws, in which case
	 * the stack trace is printed.
	 */
	public Bitmap lookupContactPhoto(String remotenumber){
		
		Bitmap bitmap = null;
		String photoId = null;
		try {
		    Uri contactUri = Uri.withAppendedPath(
		            ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
		            Uri.encode(remotenumber));
		    Cursor c = context.getContentResolver().query(contactUri,
		            new String[] { ContactsContract.Contacts._ID }, null, null, null);
		    if (c != null && c.moveToFirst()) {
		         photoId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
		    }
		    c.close();
		    if (photoId != null) {
		        // The contact _ID is parsed as an int to build the contact URI that
		        // openContactPhotoInputStream reads from.
		        Uri u = ContentUris.withAppendedId(
		                ContactsContract.Contacts.CONTENT_URI,
		                Integer.parseInt(photoId));
		        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
		                context.getContentResolver(), u);
		        if (in != null) {
		            bitmap = BitmapFactory.decodeStream(in);
		            in.close();
		        }
		    }
		 
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return bitmap;
	}
	
	//The array list to hold the data
	ArrayList records;
	//The layout inflater to inflate the layout from the XML
	private static LayoutInflater inflater = null;
	ArrayList recentItems = new ArrayList();
	
	public RecordListAdapter(Context context, ArrayList records) {
	        this.context = context;
	        this.records = records;
	        //Get the layout inflater
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
	        // A null or empty records list yields zero rows.
	        return (records!=null&&records.size()>0?records.size():0);
	}

	@Override
	public Object getItem(int arg0) {
	        return null;
	}

	@Override
	public long getItemId(int arg0) {
	        return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup rootViewGroup) {
	        View rowView = view;
	        //If this is a new view, inflate the layout
	        if(rowView == null) {
	        	// Only rows the ListView cannot recycle are inflated; a recycled rowView keeps its
	        	// old content until the fields below are set again.
	        	rowView = inflater.inflate(R.layout.recordlist_item, null);
	        }
	        
	        ImageView profileImage = (ImageView) rowView.findViewById(R.id.textView_remote_image);
	        ImageView textViewactions = (ImageView) rowView.findViewById(R.id.image_arrow);
	        TextView textViewremote = (TextView) rowView.findViewById(R.id.textView_remote);
	        TextView textViewduration = (TextView) rowView.findViewById(R.id.textView_duration);

	        
	        
	        
	        //Get the record at the appropriate position
	        String songTitle=(String)((HashMap)records.get(position)).get("songTitle");
	        // Each title must contain an underscore, or substring throws. For a title d_555%24%x,
	        // datePart is d and numberPart is 555%24%x, so both contact lookups use 555.
	        String datePart = songTitle.substring(0, songTitle.indexOf("_"));
	        String numberPart = songTitle.substring(songTitle.indexOf("_")+1, songTitle.length());
	        // Both lookups use only the text before the first "%24%", or the whole remainder if
	        // there is none.
	        String phonenumber = numberPart.split("%24%")[0];
	        String contactName = lookupContactName(context, phonenumber);
	        textViewremote.setText(""+contactName);
	        textViewduration.setText(""+datePart);
	        
	        try {
                if(profileImage!=null){
                	// Each row queries the contacts provider for a photo; a decoded photo is
                	// rounded with a 20-pixel radius, and otherwise the default avatar is set.
                	if(lookupContactPhoto(phonenumber)!=null){
						profileImage.setImageBitmap(roundCorners(lookupContactPhoto(phonenumber), 20));
	      
					}else{
	      
						profileImage.setImageResource(R.drawable.contacts_avathar);
					}
                }
               
           }
		    catch (Exception e) {
			}
		    
		    
		    
		   
	        return rowView;
	}



}
