/*
 * Screen for an ongoing conference call. onCreate inflates the layout, applies the stored
 * orientation, and restores the timer and button states from PreferenceStore. It then wires the
 * split, speaker, mute and hold buttons and the end-call bar to their listeners. The session from
 * the "call_info" extra goes to a CallController, and the full call list is fetched from the
 * shared SIP service. The static lookupContactName resolves a number to a contact name.
 */
package com.app.mocfivebeta.ui.incall;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipCallSession;
import com.app.mocfivebeta.service.CallController;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.PreferenceStore;

public class InCallConference extends Activity{

	RelativeLayout rootLayout;
	Button muteButton, splitButton, holdButton, endCallButton, moreButton, speakerButton, keypadButton;
	RelativeLayout endCallBar;
	TextView contactNameView;
	CallController callController;
	SipCallSession callSession;
    SipCallSession callSessions[] = null;
	Chronometer elapsedTimer;
	PreferenceStore prefs;
	
	/**
	 * Returns the first matching contact name, the number itself when no row matches, or an empty
	 * string when the query returns a null cursor.
	 */
	public static String lookupContactName(String numberToDial,
			Context appContext) {
		Uri phoneLookupUri;
		String[] projection;
		Cursor personCur;
		String contactName = numberToDial;

		phoneLookupUri = Contacts.Phones.CONTENT_FILTER_URL;
		projection = new String[] { Contacts.People.NAME };

		/*
		 * Prefer the ContactsContract phone lookup where that class is
		 * available; otherwise fall back to the old Contacts provider.
		 */
		try {
			Class<?> phoneLookupClass;
			phoneLookupClass = Class
					.forName("android.provider.ContactsContract$PhoneLookup");
			Field uriField;
			uriField = phoneLookupClass.getField("CONTENT_FILTER_URI");

			// CONTENT_FILTER_URI is static, so Field.get ignores its argument; if any reflective
			// step throws, the legacy URI and NAME column stay in use.
			phoneLookupUri = (Uri) uriField.get(phoneLookupUri);
			projection = new String[] { "display_name" };

		} catch (Exception e) {
		}
		
        // The number is URI-encoded before being appended as a path segment, so characters such as
        // + or # cannot break the filter URI.
        Uri personUri1 = Uri.withAppendedPath(phoneLookupUri, Uri.encode(numberToDial));
        personCur = appContext.getContentResolver().query(personUri1, projection, null, null, null);
        if(personCur != null){
        	if (personCur.moveToFirst()) {
            	contactName = personCur.getString(0);
            }
        	personCur.close();
        }else{
        	contactName="";
        }
		return contactName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.in_call_conference);
	    
        prefs = new PreferenceStore(getApplicationContext());
        // Any value other than "landscape", including the default, locks the screen to portrait.
        String isOrientation = prefs.getString("Orientation", "portrait");
        if(isOrientation.equals("landscape"))
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else 
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        callSession = getIntent().getParcelableExtra("call_info");
        try {	
            // The service result replaces this array. If the service call throws, the empty
            // array remains.
            callSessions  = new SipCallSession[0];
			callSessions  = SipHome.sipService.getCalls();
		} catch (Exception e) {
		}
        
		// getParcelableExtra returns null when the extra is absent, so the controller may receive
		// a null session.
		callController = new CallController(getApplicationContext());
		callController.setCallInfo(callSession);
		rootLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		contactNameView = (TextView)findViewById(R.id.contact_name_display_name);
		elapsedTimer = (Chronometer)findViewById(R.id.elapsedTime);
		// buttons
		speakerButton = (Button)findViewById(R.id.conference_speaker);
	    muteButton = (Button)findViewById(R.id.conference_mute);
	    splitButton = (Button)findViewById(R.id.conference_split);
	    moreButton = (Button)findViewById(R.id.conference_more);
	    holdButton = (Button)findViewById(R.id.conference_hold);
	    keypadButton = (Button)findViewById(R.id.conference_keypad);
	    endCallButton = (Button)findViewById(R.id.conference_endButton);
	    endCallBar = (RelativeLayout)findViewById(R.id.end_call_bar);
        
        // "123456" is the default that means no stored start time. Otherwise the string is parsed
        // as a long and set as the chronometer base, so the shown time continues from that base
        // instead of restarting at zero.
        String timer = prefs.getString("conf_timer", "123456");
        
        
        if (!timer.equals("123456")) {
        	long base = Long.parseLong(timer);
        	elapsedTimer.setBase(base);
        	elapsedTimer.start();
        }
        
        // Only the pressed look of speaker, mute and hold is restored; when a flag is false, the
        // layout's default background stays.
        boolean speakerstate = prefs.getBoolean("speaker_stat", false);
        if (speakerstate)
        	speakerButton.setBackgroundResource(R.drawable.speaker_hover);
        
        boolean mutestate = prefs.getBoolean("mute_stat", false);
        if (mutestate)
        	muteButton.setBackgroundResource(R.drawable.mute_hover);
        
        boolean holdstate = prefs.getBoolean("conf_HOLD", false);
        if (holdstate)
        	holdButton.setBackgroundResource(R.drawable.resume_hover_lb);
        
        
        // Each listener receives this activity, whose fields are package-private and so reachable
        // from listeners in the same package.
        splitButton.setOnClickListener(new SplitCallClickListener(this));
        speakerButton.setOnClickListener(new SpeakerToggleListener(this));
        muteButton.setOnClickListener(new MuteToggleListener(this));
        holdButton.setOnClickListener(new HoldToggleListener(this));
        endCallBar.setOnClickListener(new EndConferenceClickListener(this));
        
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
