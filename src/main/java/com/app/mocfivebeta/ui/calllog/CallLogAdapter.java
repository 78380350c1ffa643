/*
 * Shows call-log entries as list rows from a list of CallLogEntry objects. getView reuses or
 * inflates a row and puts the name with the call type, the date and the duration into it. It picks
 * a call-type icon from the entry's type code. It shows the entry's photo through toRoundedBitmap,
 * or a default avatar when there is no photo.
 */
package com.app.mocfivebeta.ui.calllog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.mocfivebeta.R;

import java.util.ArrayList;

public class CallLogAdapter extends BaseAdapter {

	Context context;
	/**
	 * Holds CallLogEntry objects. getView casts each element it reads, so any other type throws
	 * ClassCastException.
	 */
	ArrayList items;
	/**
	 * The field is static and every constructor call reassigns it, so all instances use the
	 * inflater of the last adapter built.
	 */
	private static LayoutInflater inflater = null;

	public CallLogAdapter(Context c, ArrayList items) {
		this.context = c;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns a new bitmap the size of the source with its corners cut to transparency at radius
	 * pixels. The source bitmap is not drawn into.
	 */
	public static Bitmap toRoundedBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;
		paint.setAntiAlias(true);
		// Clears the canvas to transparent, then paints an opaque rounded rectangle as a mask.
		// Only the mask's alpha matters, not its grey colour.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the mask is opaque, so the area outside the
		// rounded rectangle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	public int getCount() {
		// A null list and an empty list both give 0 rows.
		if ((items != null) && (items.size() > 0)) {
			return items.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates only when the list passes no recycled row. The child views are looked up again
		// on every call either way.
		if (convertView == null)
			vi = inflater
					.inflate(R.layout.aa_calllog__item, null);
		
		ImageView image = (ImageView)vi.findViewById(R.id.textView_remote_image);
		ImageView callType = (ImageView)vi.findViewById(R.id.image_calltype);
		TextView name = (TextView) vi.findViewById(R.id.textView_remote);
		TextView date = (TextView) vi.findViewById(R.id.textView_date);
		TextView duration = (TextView) vi.findViewById(R.id.textView_duration);

		CallLogEntry model = (CallLogEntry) items.get(position);
		
		// A null entry leaves a recycled row showing whatever it held before.
		if (null != model) 
		{
			// For example, name Ann with call type Missed shows as Ann(Missed).
			name.setText(model.getName()+"("+model.getCallType()+")");
			date.setText(model.getDate()+"");
			duration.setText(model.getDuration()+"");
			model.getNumber();
			// The call-type code: 1, 2, 3 and 5 pick an icon, anything
			// else shows the sipok drawable.
			if(model.getTypeCode().equals("5")){
		    	callType.setBackgroundResource(R.drawable.no_answer_call_small);
		    }
		    else if(model.getTypeCode().equals("3")){
		    	callType.setBackgroundResource(R.drawable.missed_icon);
		    }
		    else if(model.getTypeCode().equals("2")){
		    	callType.setBackgroundResource(R.drawable.outgoing_icon);
		    }
		    else if(model.getTypeCode().equals("1")){
		    	callType.setBackgroundResource(R.drawable.incoming_icon);
		    }
		    else{
		    	callType.setBackgroundResource(R.drawable.sipok);
		    }
			Bitmap pic = model.getPhoto();
			if(pic != null){
				// Rounds with a 20 px radius on every bind. Only the local reference is replaced,
				// not the entry's photo.
				pic = toRoundedBitmap(pic,20);
				image.setImageBitmap(pic);
			}else{
				image.setImageResource(R.drawable.contacts_avathar);
			}
		
		}

		return vi;
	}

}
