/*
 * Finds .wav recordings under a fixed folder on external storage, including nested folders, and
 * lists them. onCreate calls loadRecordings, sorts the result with RecordingDateComparator and
 * shows it through RecordListAdapter, with an empty-state view. Each entry is a HashMap holding
 * "songTitle" and "songPath". Item clicks, long clicks, back and delete-all each go to their own
 * listener class, which is given this activity. showConfirmDialog builds a confirmation dialog
 * whose OK and Cancel go to ConfirmDeleteAllListener and CancelDeleteAllListener.
 */
package com.app.mocfivebeta.ui.more;

import android.app.Dialog;
import android.app.ListActivity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.sip.SipAccountClient;
import com.app.mocfivebeta.utils.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class CallrecordingList extends ListActivity{
	Button loadMoreButton;
	TextView emptyView;
	/**
	 * Fixed when the instance is created: the external storage root followed by "/MoSIPC5 Beta/".
	 */
	final String recordingsPath = Environment.getExternalStorageDirectory()
			.getPath() + "/MoSIPC5 Beta/";
	/**
	 * Filled by addRecording during loadRecordings and scanDirectory. loadRecordings returns this
	 * same list object, so recordings and the adapter share it.
	 */
	private ArrayList recordingList = new ArrayList();
	private String extension = ".wav";
	public static String currentFilter = "0";
	ArrayList recordings;
	RecordListAdapter adapter;
	ListView listView;
	SipProfile sipProfile;
	PreferenceStore prefs;
	ImageView backButton, deleteButton;
	int loadCount=0;
	String apiTarget, oauthClientId, oauthSecret, tokenUrl, tokenUser, tokenPassword;

	/**
	 * Built at field initialisation with this activity and attached to the list view in onCreate.
	 */
	public AdapterView.OnItemLongClickListener longClickListener = new RecordingLongClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recordingllist);
		loadMoreButton = (Button)findViewById(R.id.btn_loadmore_callLogs);
		emptyView = (TextView)findViewById(R.id.novoicemails_tv);
		prefs = new PreferenceStore(getApplicationContext());
		sipProfile = SipProfile.getProfileFromDbId(getApplicationContext(), 1, DBProvider.ACCOUNT_FULL_PROJECTION);
		// These API and token settings come from preferences, falling back to the SipAccountClient
		// defaults when a key is absent.
		apiTarget = prefs.getString("APItarget", SipAccountClient.DEFAULT_API_TARGET);
		oauthClientId = prefs.getString("OAuthClientId", SipAccountClient.DEFAULT_OAUTH_CLIENT_ID);
		oauthSecret = prefs.getString("OAuthSecret", SipAccountClient.DEFAULT_OAUTH_SECRET);
		tokenUrl = prefs.getString("Token_url", SipAccountClient.DEFAULT_TOKEN_URL);
		tokenUser = prefs.getString("Token_un", SipAccountClient.DEFAULT_TOKEN_USERNAME);
		tokenPassword = prefs.getString("Token_pw", SipAccountClient.DEFAULT_TOKEN_PASSWORD);
		backButton = (ImageView) findViewById(R.id.img_back);
		deleteButton = (ImageView) findViewById(R.id.delete_recordedlist);
		recordings = loadRecordings();
		// Sorting happens in place on the shared list before the adapter is created, so the first
		// draw already shows the sorted order.
		Collections.sort(recordings, new RecordingDateComparator(this));
		// With zero recordings the delete button is hidden. INVISIBLE keeps its space in the
		// layout, unlike GONE.
		if(recordings!=null&&recordings.size()<=0) {
			deleteButton.setVisibility(View.INVISIBLE);
		}else {
			deleteButton.setVisibility(View.VISIBLE);
		}
		
		adapter = new RecordListAdapter(getApplicationContext(),
				recordings);
		listView = getListView();
		listView.setAdapter(adapter);
		// The list shows emptyView in place of rows whenever the adapter reports no items.
		listView.setEmptyView(emptyView);
		listView.setOnItemLongClickListener(longClickListener);
		
		loadMoreButton.setText("Load More");
		loadMoreButton.setTextColor(R.drawable.sel_text_gray_green);
		loadMoreButton.setGravity(Gravity.CENTER);
		loadMoreButton.setTextColor(getResources().getColor(R.color.gray));
		loadMoreButton.setBackgroundResource(R.drawable.empty_button);
		
		backButton.setOnClickListener(new FinishClickListener(this));
		deleteButton.setOnClickListener(new DeleteAllClickListener(this));

		listView.setOnItemClickListener(new RecordingItemClickListener(this));
	}
	
	/**
	 * Builds a title-less dialog from R.layout.dialog with a transparent window background, so
	 * only the layout's own shape is drawn. Any exception while building it is caught and dropped,
	 * and then no dialog appears.
	 */
	void showConfirmDialog(String message) {
		
		try {
	        	final Dialog dialog = new Dialog(CallrecordingList.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			    final TextView tvTitle = (TextView)dialog.findViewById(R.id.tv_alert_title);

			    final Button btnOk = (Button)dialog.findViewById(R.id.btn_alert_ok);
			    final Button btnCancel = (Button)dialog.findViewById(R.id.btn_alert_cancel);
			    // Concatenating with "" turns a null message into the text "null" instead of
			    // throwing.
			    tvTitle.setText(message + "");
			    
			    btnOk.setOnClickListener(new ConfirmDeleteAllListener(this, dialog));
			    
			    btnCancel.setOnClickListener(new CancelDeleteAllListener(this, dialog));

			    if(dialog != null)
			    	dialog.show();
         } catch (Exception e) {
        	
         }
		
	}

	/**
	 * Recurses depth-first through sub-folders. listFiles returns null for a path it cannot list,
	 * and both a null and an empty array are skipped.
	 */
	private void scanDirectory(File directory) {
		if (directory != null) {
			File[] fileList = directory.listFiles();
			if (fileList != null && fileList.length > 0) {
				for (File file : fileList) {
					if (file.isDirectory())
						scanDirectory(file);
					else
						addRecording(file);
				}
			}
		}
	}

	/**
	 * The match is case-sensitive on ".wav". The title drops the last four characters, the length
	 * of the extension, so "call_01.wav" becomes "call_01".
	 */
	private void addRecording(File file) {
		if (file.getName().endsWith(extension)) {
			HashMap song = new HashMap();
			song.put("songTitle",
					file.getName().substring(0, (file.getName().length() - 4)));
			song.put("songPath", file.getPath());
			recordingList.add(song);
		}
	}

	/**
	 * Lists the top folder the same way scanDirectory does, printing each path. If the folder is
	 * missing, listFiles gives null and the list comes back unchanged, which is empty on the first
	 * call.
	 */
	public ArrayList loadRecordings() {
		
		System.out.println(recordingsPath);
		if (recordingsPath != null) {
			File home = new File(recordingsPath);
			File[] listFiles = home.listFiles();
				if (listFiles != null && listFiles.length > 0) {
					for (File file : listFiles) {
						System.out.println(file.getAbsolutePath());
						if (file.isDirectory()) {
							scanDirectory(file);
						} else {
							addRecording(file);
						}
					}

				}
		}
		return recordingList;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
