package com.app.mocfivebeta.utils.timer;

import android.content.Context;
import android.os.SystemClock;

/**
 * Times how long the in-call screen has been shown: started when it shows, stopped when it hides.
 */
public class CallTimerHelper {
    private static CallTimerHelper instance;
    private long startedAt = -1;
    private long shownMillis;

    public static synchronized CallTimerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CallTimerHelper();
        }
        return instance;
    }

    public synchronized void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startedAt >= 0) {
            shownMillis += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }
}
