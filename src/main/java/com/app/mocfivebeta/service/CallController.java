/*
 * Posts and cancels the app's two call notifications, each under its own fixed id. The
 * ongoing-call notification depends on the session stored by setCallInfo: refresh posts it, with
 * an intent that opens the in-call action and carries that session as an extra, or cancels it when
 * no session is stored or the call is no longer active. Both notifications are built by one
 * helper, which creates the notification channel on API 26 and later and wraps the target intent
 * in an immutable PendingIntent.
 */
package com.app.mocfivebeta.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.mocfivebeta.R;
import com.app.mocfivebeta.api.SipCallSession;

/**
 * The call notifications: the ongoing call (back to the in-call screen) and the last missed
 * call (to the missed calls in Recents).
 */
public class CallController {
    private static final int ONGOING_ID = 1;
    private static final int MISSED_ID = 2;
    private static final String CHANNEL = "calls";

    private final Context context;
    private final NotificationManager notificationManager;
    private SipCallSession session;

    public CallController(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setCallInfo(SipCallSession session) {
        this.session = session;
    }

    /** Shows the ongoing call of setCallInfo, or removes it once the call is over. */
    public void refresh() {
        // Null and ended sessions both cancel, so calling refresh after each state change is
        // enough to remove the notification when the call ends.
        if (session == null || !session.isActive()) {
            onCallEnded();
            return;
        }
        // setPackage keeps the implicit in-call action within this app.
        Intent inCall = new Intent(SipService.ACTION_INCALL).setPackage(context.getPackageName())
                .putExtra(SipService.EXTRA_CALL_INFO, session);
        notificationManager.notify(ONGOING_ID, builder(android.R.drawable.stat_sys_phone_call,
                context.getString(R.string.ongoing_call), session.getRemoteNumber(), inCall)
                .setOngoing(true).build());
    }

    public void onCallEnded() {
        notificationManager.cancel(ONGOING_ID);
    }

    public void notifyMissedCall(SipCallSession call) {
        Intent home = new Intent().setClassName(context, "com.app.mocfivebeta.ui.SipHome")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("missedcall", true);
        // The fixed MISSED_ID replaces any earlier missed-call notification, so only the latest
        // caller is shown.
        notificationManager.notify(MISSED_ID, builder(android.R.drawable.stat_notify_missed_call,
                context.getString(R.string.missed_call_from), call.getRemoteNumber(), home)
                .setAutoCancel(true).build());
    }

    /** Removes the missed call notification. */
    public void clear() {
        notificationManager.cancel(MISSED_ID);
    }

    private Notification.Builder builder(int icon, String title, String text, Intent intent) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            // Runs on every build; creating a channel whose id already exists is allowed by the
            // platform and leaves the user's settings for it unchanged.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.calls_channel), NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, CHANNEL);
        } else {
            b = new Notification.Builder(context);
        }
        // NEW_TASK is added because the activity is started from a notification rather than from
        // an existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the PendingIntent for an equal intent and
        // replaces its extras, so a later refresh carries the current session rather than the
        // first one.
        return b.setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
