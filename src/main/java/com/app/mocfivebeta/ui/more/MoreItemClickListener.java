/*
 * Sends each tap on the menu list, by row position, to one action. The actions are: show the
 * subscriber ID, toggle do-not-disturb, open call recordings, dial the call-forward number, open
 * the park dialog, open SIP settings, mail the log file, or show a fixed application message.
 * Shared state comes from the fragment's prefs and from SipHome's static activeCallCount and
 * sipService. Several actions refuse with a toast during a call, but they test for one in
 * different ways: the abc.txt file, activeCallCount, or the "totalCalls" string.
 */
package com.app.mocfivebeta.ui.more;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.db.DBProvider;
import com.app.mocfivebeta.ui.SipHome;
import com.app.mocfivebeta.utils.SupportContact;

import java.io.File;
import java.io.FileInputStream;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
    final MoreListFragment fragment;

    MoreItemClickListener(MoreListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // Any status other than exactly "Registered", including the default "null", blocks
        // positions 3 and 4.
        String regStatus = fragment.prefs.getString("reg_status", "null");
        // This parse runs for every position. A non-numeric "totalCalls" therefore throws before
        // any case runs, even for cases that never use the count.
        int totalCalls = Integer.parseInt(fragment.prefs.getString("totalCalls", "0"));

        switch(position){
            case 0 :

                // a first byte other than 0 or -1 in abc.txt means a call is still going on
                int callState = 0;

                // read() returns only the first byte (0 to 255), or -1 for an empty file. A
                // missing file leaves callState at 0, which means no call.
                try {
                    // openFileInput reads from the app's private files directory; any failure is
                    // caught just below.
                    FileInputStream fis =  fragment.openFileInput("abc.txt");
                    callState = fis.read();
                    fis.close();
                } catch (Exception e) {
                    System.out.println("exception in siphome file");
                }

                String completeUserName =fragment.prefs.getString("sipusername", "");
                if(callState != 0 && callState != -1){
                    Toast.makeText(fragment.getApplicationContext(), "Please disconnect the call first",
                            Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        // Any exception from the dialog is swallowed, so a failure here shows
                        // nothing.
                        fragment.showMessageDialog("Subscriber ID : "+completeUserName);
                    } catch (Exception e) {

                    }
                }



                break;
            case 1:
                // Position 1 checks for a call with the static activeCallCount, not with the
                // preferences.
                if(SipHome.activeCallCount >0){
                    Toast.makeText(fragment.getApplicationContext(), "Please disconnect the call first", 
                            Toast.LENGTH_LONG).show();
                }
                else{
                    // The tapped row's checkbox is flipped, and its new state is stored under
                    // "dnd", so the box and the preference stay in step.
                    CheckBox cb = (CheckBox)view.findViewById(R.id.dontdistrub_check);
                    if(cb.isChecked()){
                        cb.setChecked(false);
                        fragment.prefs.putBoolean("dnd", false);
                    }else{
                        fragment.prefs.putBoolean("dnd", true);
                        cb.setChecked(true);
                    }
                }
                break;
            case 2:

                // Opening the recordings screen is never blocked by an active call.
                Intent callRecordClass =    new Intent(fragment.getApplicationContext(), CallrecordingList.class);
                fragment.startActivity(callRecordClass);

                break;
            case 3:

                // Both a "Registered" status and a non-null service are needed. Either one missing
                // gives the same "Please Register" toast.
                if(regStatus.equals("Registered")){
                    if(SipHome.sipService != null){
                        String callFrwrd_Number = fragment.prefs.getString("call_frwd","");
                        if(callFrwrd_Number != null && callFrwrd_Number.length() > 0){
                            // This call check compares the string exactly with "0". A stored "00"
                            // therefore counts as a call in progress, even though parseInt above
                            // reads it as 0.
                            if(fragment.prefs.getString("totalCalls", "0").equals("0")){
                                try {
                                    // Dials the stored forward number with option 1. Any exception
                                    // is swallowed, so a failed dial gives no feedback.
                                    SipHome.sipService.makeCallWithOptions(callFrwrd_Number, 1, null);
                                } catch (Exception e) {

                                }
                            }else{
                                Toast.makeText(fragment.getApplicationContext(), "Please disconnect the call first", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(fragment.getApplicationContext(), "Call Forward number not Configured", 
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(fragment.getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(fragment.getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
                }

                break;
            case 4:
                if(regStatus.equals("Registered")){
                    if(SipHome.sipService != null){
                        String callParkingNum = fragment.prefs.getString("get_call_park","");
                        if(callParkingNum != null && callParkingNum.length() > 0){
                            if(fragment.prefs.getString("totalCalls", "0").equals("0")){
                                // Only opens a dialog here, passing along the stored park number;
                                // no call is placed at this point.
                                fragment.showContactDialog("Get Park Call", "CallPark", callParkingNum);
                            }else{
                                Toast.makeText(fragment.getApplicationContext(), "Please disconnect the call first", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(fragment.getApplicationContext(), "Call Parking number not Configured", 
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        Toast.makeText(fragment.getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(fragment.getApplicationContext(), "Please Register", Toast.LENGTH_SHORT).show();
                }

                break;
            case 5:
                // The settings screen is blocked while activeCallCount is above zero.
                if(SipHome.activeCallCount >0){
                    Toast.makeText(fragment.getApplicationContext(), "Please disconnect the call first", 
                            Toast.LENGTH_LONG).show();
                }else{
                    Intent settingsIntent = new Intent(fragment.getApplicationContext(),
                            SIPSettings.class);
                    fragment.startActivity(settingsIntent);
                }
                break;
            case 6:
                try {
                    // getNetworkInfo can return null on a device without that network type. The
                    // resulting exception is caught below, the check is skipped, and the code goes
                    // on as if connected.
                    ConnectivityManager connectivityManager = (ConnectivityManager)fragment.getSystemService(Context.CONNECTIVITY_SERVICE);

                    boolean GPRSEnabled=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
                    boolean WifiEnabled=connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
                    if(!GPRSEnabled && !WifiEnabled){
                        Toast.makeText(fragment.getApplicationContext(),"Please make sure your Network Connection is ON ", Toast.LENGTH_LONG).show();
                        // This break leaves the switch from inside the try, so the log mail is not
                        // sent.
                        break;
                    }
                } catch (Exception e) {

                }
                // "Error" is the default, so without a stored "filepath" nothing is sent.
                String path = fragment.prefs.getString("filepath", "Error");
                System.out.println("FilePath :: "+path);
                if(!path.equals("Error")){
                    // The account with database id 1 supplies the display name used in the mail
                    // subject.
                    SipProfile acc = SipProfile.getProfileFromDbId(fragment, 1, DBProvider.ACCOUNT_FULL_PROJECTION);
                    StringBuilder sb = new StringBuilder();
                    String newLine = "\n";
                    sb.append("MoSIPC5 beta - Logs").append(newLine).append(newLine);
                    String accname = acc.getDisplayName();
                    String recipient = SupportContact.getEmail();
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "MoSIPC5 beta Logs(Android) from "+accname);

                    sendIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[] { recipient });
                    // The path becomes a file URI attached as the stream, and the rfc822 type
                    // marks the intent as an email message.
                    Uri uri = Uri.fromFile(new File(path));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("message/rfc822");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                    // Request code 1 lets the fragment tell this result apart in its result
                    // callback.
                    fragment.startActivityForResult(sendIntent, 1);
                }
                break;
            case 7:
                fragment.showMessageDialog("MoSIP C5 Beta Mobile Voip Application");
                break;
        }

    }
}
