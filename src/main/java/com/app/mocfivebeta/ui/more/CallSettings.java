/*
 * Lets the user edit four phone-number settings (voicemail, call forward, call park and get call
 * park), each in a phone-keypad field. onCreate loads each field from PreferenceStore. The system
 * back key validates the fields and, only if all pass, writes them back under the same four keys
 * and closes. The on-screen back image is wired to SaveCallSettingsListener, which is given this
 * activity.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.utils.PreferenceStore;

public class CallSettings extends Activity {
	PreferenceStore prefs;
	/**
	 * Assigned once in onCreate; onBackPressed reads their current text, so back handling relies
	 * on onCreate having run.
	 */
	EditText callParkEdit, getCallParkEdit, voicemailEdit, callFrwdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.callsettingsllist);

		prefs = new PreferenceStore(getApplicationContext());
		voicemailEdit = (EditText) findViewById(R.id.voicemail_edit);
		callFrwdEdit = (EditText) findViewById(R.id.callfrwd_edit);
		callParkEdit = (EditText) findViewById(R.id.callpark_edit);
		getCallParkEdit = (EditText) findViewById(R.id.get_callpark_edit);
		
		voicemailEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		callFrwdEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		callParkEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		getCallParkEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		
		
		// The empty default means a setting that was never saved shows an empty field, and an
		// empty field also passes validation on back.
		voicemailEdit.setText(prefs.getString("voicemail", ""));
		callFrwdEdit.setText(prefs.getString("call_frwd", ""));
		callParkEdit.setText(prefs.getString("call_park", ""));
		getCallParkEdit.setText(prefs.getString("get_call_park", ""));
		
	
		ImageView backButton = (ImageView) findViewById(R.id.img_back);
	
		backButton.setOnClickListener(new SaveCallSettingsListener(this));
	}
	
	@Override
	public void onBackPressed() {
		// Each field passes if its trimmed text is empty or made only of digits, '*' and '#'. For
		// example, "*72" and "" pass but "12-34" fails. One failing field blocks all four saves,
		// and the activity stays open after the toast.
		if(((!voicemailEdit.getText().toString().trim().equals("")) && 
				(!voicemailEdit.getText().toString().trim().matches("[*#0-9]+")))||
		  ((!callFrwdEdit.getText().toString().trim().equals("")) && 
					(!callFrwdEdit.getText().toString().trim().matches("[*#0-9]+")))||
		  ((!callParkEdit.getText().toString().trim().equals("")) && 
					(!callParkEdit.getText().toString().trim().matches("[*#0-9]+")))||
		  ((!getCallParkEdit.getText().toString().trim().equals("")) && 
					(!getCallParkEdit.getText().toString().trim().matches("[*#0-9]+")))) {
			Toast.makeText(getApplicationContext(), "Please enter a valid number", Toast.LENGTH_LONG).show();
		}else {
			// Trimmed text is stored, so " 555 " is saved as "555". All four keys are written
			// before super.onBackPressed() finishes the activity.
			prefs.putString("voicemail", voicemailEdit.getText().toString().trim());	
			prefs.putString("call_frwd", callFrwdEdit.getText().toString().trim());
			prefs.putString("call_park", callParkEdit.getText().toString().trim());
			prefs.putString("get_call_park", getCallParkEdit.getText().toString().trim());
			super.onBackPressed();
		}
	
	}

	
}
