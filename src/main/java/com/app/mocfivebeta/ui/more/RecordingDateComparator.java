package com.app.mocfivebeta.ui.more;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Orders recording maps by the date before the first '_' in "songTitle".
 */
public class RecordingDateComparator implements Comparator {
	
    /** The call recording list. */
    final CallrecordingList list;

	/**
	 * Instantiates a new recording date comparator.
	 * 
	 * @param callrecordingList the callrecording list
	 */
	public RecordingDateComparator(CallrecordingList callrecordingList) {
		this.list = callrecordingList;
	}
    
	/**
	 * Compare dates.
	 *
	 * @param item1 the item1
	 * @param item2 the item2
	 * @return the int
	 */
	public int compareDates(HashMap item1,  HashMap  item2) 
	{
	    String date1 = (String) item1.get("songTitle");
	    String date2 = (String) item2.get("songTitle");
	    int index1 = date1.indexOf("_");
	    int index2 = date2.indexOf("_");
	    date1 = date1.substring(0,index1);
	    date2 = date2.substring(0,index2);
	    Date d1 = new Date(0);
	    Date d2 = new Date(0);
	    // Each title should start with a date in this pattern; one that does not is printed and
	    // sorts as the oldest.
	    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	    try {
	      d1 = format.parse(date1);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    try {
	      d2 = format.parse(date2);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    
	    // Newest recordings first
	    int sortOrder = (d1.getTime() > d2 .getTime()) ? -1 : (d1.getTime() ==  d2 .getTime()) ? 0 : 1;
	    return sortOrder;

	}

	  @Override
	  public int compare(Object object1, Object object2) {
	        return compareDates((HashMap) object1, (HashMap) object2);
	    }
	}
