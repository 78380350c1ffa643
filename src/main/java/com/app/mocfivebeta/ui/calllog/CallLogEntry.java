/*
 * Holds one call log row for display: the number and its resolved name, date and duration text,
 * two type strings (callType and typeCode), an optional contact photo, and whether the number
 * matched a contact. Accessors do no checks, so each field stays null or false until set.
 */
package com.app.mocfivebeta.ui.calllog;

import android.graphics.Bitmap;

public class CallLogEntry
{
  private String callType;
  private String date;
  private String duration;
  private String typeCode;
  private String name;
  private String number;
  /**
   * CallLogItemClickListener copies this into CallLogsActivity.selectedPhoto, where the history
   * screen reads it; null there means no picture is shown.
   */
  private Bitmap photo;
  /**
   * Saved to preferences by CallLogItemClickListener; the history screen reads it back to decide
   * whether to offer its add-contact button.
   */
  private boolean contactFound;
  
  public String getCallType()
  {
    return this.callType;
  }

  public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
  
  public void setCallType(String callType)
  {
    this.callType = callType;
  }

  public void setContactFound(boolean contactFound)
  {
    this.contactFound = contactFound;
  }

 

  public void setName(String name)
  {
    this.name = name;
  }

  public boolean isContactFound()
  {
    return this.contactFound;
  }

  

  public String getName()
  {
    return this.name;
  }

  public void setNumber(String number)
  {
    this.number = number;
  }

  public String getNumber()
  {
    return this.number;
  }

  public void setDate(String date)
  {
    this.date = date;
  }

  public String getDate()
  {
    return this.date;
  }

  public void setDuration(String duration)
  {
    this.duration = duration;
  }

  public String getDuration()
  {
    return this.duration;
  }

  public void setTypeCode(String typeCode)
  {
    this.typeCode = typeCode;
  }

  public String getTypeCode()
  {
    return this.typeCode;
  }

public Bitmap getPhoto() {
	return photo;
}
}
