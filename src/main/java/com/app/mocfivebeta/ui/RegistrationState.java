/*
 * Shows the registration status of one SIP account as a text line and icon inflated from a layout.
 * When attached to a window it registers a ContentObserver on the account status URI and loads the
 * active accounts. loadActiveAccount queries accounts marked active, reads each account's
 * registration status, picks a usable one and passes it to setAccount. setAccount turns the status
 * into display text, stores part of it under "reg_status" in PreferenceStore, and notifies the
 * profile listener. getSelectedAccount returns the chosen account or builds one that only carries
 * an id taken from the outgoing handlers.
 */
package com.app.mocfivebeta.ui;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipProfile;
import com.app.mocfivebeta.plugins.telephony.CallHandler;
import com.app.mocfivebeta.ui.dialpad.Dialerpage;
import com.app.mocfivebeta.ui.dialpad.ProfileListener;
import com.app.mocfivebeta.utils.AccountStore;
import com.app.mocfivebeta.utils.AppLog;
import com.app.mocfivebeta.utils.PreferenceStore;
import com.app.mocfivebeta.utils.RegistrationStatus;
import com.app.mocfivebeta.utils.RegistrationStatusLoader;

import java.util.Map;

/**
 * Overall registration state widget button.
 */
public class RegistrationState extends LinearLayout {
    /**
     * The projection for the active-account query; new SipProfile(c) reads each row through these
     * columns.
     */
    private static final String[] ACCOUNT_COLUMNS = new String[] {
        "id",
        "acc_id",
        "reg_uri",
        "proxy",
        "transport",
        "display_name",
        "wizard"
    };
    public final TextView statusText;
    public final ImageView iconView;
    private SipProfile selectedAccount = null;
    /**
     * Null means no particular account is wanted, so the first usable account matches when
     * preferSelected is true.
     */
    private Long selectedAccountId = null;
    private boolean autoSelect = true;
    /**
     * Shared between loadActiveAccount and setAccount. setAccount reads it without loading it, so
     * it must already hold the status of the account being passed in.
     */
    private RegistrationStatus currentStatus;
    private ProfileListener accountListener = null;
    /**
     * The Handler is bound to the thread that constructs the view and is handed to the observer.
     */
    private final Handler handler = new Handler();
    private RegistrationStateObserver accountObserver = null;
    /**
     * True matches accounts against selectedAccountId; false keeps the account already in
     * selectedAccount.
     */
    private boolean preferSelected = true;
    /**
     * Compared through flattenToString() with the handler names from AccountStore.
     */
    private final ComponentName callHandlerComponent = new ComponentName(getContext(),
            CallHandler.class);
    PreferenceStore prefs;
    private Context context;

    public RegistrationState(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated straight into this LinearLayout (attachToRoot true), and only then
     * are the text and icon children found.
     */
    public RegistrationState(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setClickable(false);
        setFocusable(false);
        setBackgroundResource(android.R.color.transparent);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(6, 0, 6, 0);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context)
                .inflate(R.layout.aa_registration_chooser_button, this, true);
        statusText = (TextView) findViewById(R.id.quickaction_text);
        iconView = (ImageView) findViewById(R.id.quickaction_icon);
        prefs = new PreferenceStore(getContext());
        statusText.setTextColor(getResources().getColor(R.color.white));
    }

    

    /**
     * defStyle is not used; construction continues as in the two-argument constructor.
     */
    public RegistrationState(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    /**
     * Loads the active accounts and shows the status of the preferred usable
     * account, or else of the first usable one.
     */
    final void loadActiveAccount() {
        // Remembers the first usable account as a fallback while looking for a preferred match.
        SipProfile firstActiveAccount = null;
        SipProfile matchedAccount = null;
        // Select the account to use next
        Cursor c = getContext().getContentResolver().query(
                SipProfile.ACCOUNT_URI, ACCOUNT_COLUMNS,
                "active=?", new String[] {
                    "1"
                }, null);
        if (c != null) {
            try {
                // Each row's status is loaded as it is read, and only rows whose status is usable
                // can be chosen.
                if (c.getCount() > 0 && c.moveToFirst()) {
                    while (true) {
                        SipProfile account = new SipProfile(c);
                        // Overwritten on every row, so if the loop ends without a match it holds
                        // the status of the last row read.
                        currentStatus = RegistrationStatusLoader.load(getContext(), account.id);
                        if (currentStatus.usable) {
                            if (firstActiveAccount == null) {
                                firstActiveAccount = account;
                            }
                            if (preferSelected) {
                                // No specific id, or this is the specific one
                                if (selectedAccountId == null ||
                                        selectedAccountId.longValue() == account.id) {
                                    matchedAccount = account;
                                    break;
                                }
                            } else {
                                // Keep the currently selected account
                                if (selectedAccount != null &&
                                        selectedAccount.id == account.id) {
                                    matchedAccount = account;
                                    break;
                                }
                            }
                        }

                        // The loop ends after the last row or at the first match.
                        if (!c.moveToNext()) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are logged and the cursor is still closed in finally; any account found
                // before the error is kept.
                AppLog.error("RegistrationState", "Error on looping over sip profiles", e);
            } finally {
                c.close();
            }
        }
        // Reloads the status because currentStatus may belong to a later row. For example: rows 3
        // (unusable), 5 and 7 (usable), and selectedAccountId 9. Nothing matches, currentStatus
        // holds row 7, and it is reloaded for row 5 before setAccount(5).
        if (matchedAccount == null && firstActiveAccount != null) {
            currentStatus = RegistrationStatusLoader.load(getContext(), firstActiveAccount.id);
        }
        // Passes null when no active account is usable.
        setAccount(matchedAccount != null ? matchedAccount : firstActiveAccount);
    }

    
    /**
     * When an account is selected it is returned as is. Otherwise a new profile that only carries
     * an id is built; with no handler found, or autoSelect off, the id is -1.
     */
    public SipProfile getSelectedAccount() {
        SipProfile acc;
        if (selectedAccount == null) {
            acc = new SipProfile();
            if (autoSelect) {
                Map<String, String> outgoingHandlers = AccountStore.getOutgoingHandlers(getContext());

                boolean isNetworkAvailable = Splash.isNetworkAvailable(getContext());

                // With a network, a handler key equal to the call handler component (ignoring
                // case) wins first.
                if (isNetworkAvailable) {
                    for (String handlerName : outgoingHandlers.keySet()) {
                        if (handlerName.equalsIgnoreCase(callHandlerComponent.flattenToString())) {
                            acc.id = AccountStore.getAccountId(getContext(), handlerName);
                            return acc;
                        }
                    }
                }
                // Otherwise the first handler value is used. The call handler value is skipped
                // only when there is no network.
                for (String handlerName : outgoingHandlers.values()) {
                    if (handlerName.equals(callHandlerComponent.flattenToString()) && !isNetworkAvailable) {
                        continue;
                    }
                    acc.id = AccountStore.getAccountId(getContext(), handlerName);
                    return acc;
                }
            }
            acc.id = -1L;
        } else {
            acc = selectedAccount;
        }
        return acc;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The null check registers the observer once per attachment. true also sends change
        // notifications for URIs under the status URI.
        if (accountObserver == null) {
            accountObserver = new RegistrationStateObserver(this, handler);
            getContext().getContentResolver().registerContentObserver(
                    SipProfile.ACCOUNTS_STATUS_URI, true, accountObserver);
        }
        // The database is not queried in the layout editor.
        if (!isInEditMode()) {
            loadActiveAccount();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (accountObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(accountObserver);
            // Cleared, so the next attachment registers a new observer.
            accountObserver = null;
        }
    }

    
    /**
     * Sets the text in several steps, and each later step overrides the earlier ones. First comes
     * the base text (GSM or inactive when there is no account, otherwise the status text). Then
     * status reasons are mapped to messages, then the no-network message, then registered becomes
     * "Ready to Call". The listener is told last.
     */
    public void setAccount(SipProfile account) {
        selectedAccount = account;
        if (selectedAccount == null) {
            // Let's display no active account right now if no account
            if (isInEditMode() || Splash.isNetworkAvailable(getContext())) {
                statusText.setText(getResources().getString(R.string.gsm));
                // The pref keeps this base text; only the wrong-credentials case below rewrites
                // it, so the other overrides change only what is shown.
                prefs.putString("reg_status", getResources().getString(R.string.gsm));
            } else {
                statusText.setText(getResources().getString(R.string.acct_inactive));
                prefs.putString("reg_status", getResources().getString(R.string.acct_inactive));
            }
        } else {
            // Display status
            statusText.setText(currentStatus.statusText);
            prefs.putString("reg_status", currentStatus.statusText);
        }
        // Runs even when account is null, as currentStatus may still hold an earlier account's
        // status.
        if (currentStatus != null) {
        	String reason = currentStatus.statusText;
        	
        	System.out.println("Registration status is: " +reason);
        	if (reason != null) {
        	if (reason.equals("Forbidden") || reason.equals("Not Found") || reason.equals("Unauthorized")) {
        		statusText.setText("Wrong username or Password");
        		// For example reason "Forbidden" shows "Wrong username or Password" but stores
        		// "Wrong Username or Password", with a capital U.
        		prefs.putString("reg_status", "Wrong Username or Password");
        	} else if (reason.startsWith("Service")) {
        		statusText.setText("Service Unavailable");
        	} else if (reason.startsWith("Request")) {
        		statusText.setText("Request Time out");
        	} else if (reason.startsWith("Bad Gateway")) {
        		statusText.setText("Bad Gateway");
        	}
        	
        }
        }
        
        // The network check comes after the reason mapping, so it replaces whatever text was set
        // above.
        if (!Splash.isNetworkAvailable(getContext())) {
        	statusText.setText("Please check your internet connection");
        }
       
        // Matches only when no earlier step replaced the registered string.
        if (statusText.getText().toString().equals(getContext().getString(R.string.acct_registered))) {
        	statusText.setText("Ready to Call");
        }
        
        if (!statusText.getText().toString().equals(getContext().getString(R.string.acct_registered)) && statusText.getText().toString().equals("Wrong username or Password")){
        	// Clears the static balance view in Dialerpage, which must already exist when wrong
        	// credentials are shown.
        	Dialerpage.balanceView.setText("");
        }
        if (accountListener != null) {
            // The listener receives the same account stored above, which may be null.
            accountListener.onProfileReady(selectedAccount);
        }
    }

}
