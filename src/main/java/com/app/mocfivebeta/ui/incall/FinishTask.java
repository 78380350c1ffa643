/*
 * Timer task that calls finish on the media-control screen from the timer's own thread when it
 * fires.
 */
package com.app.mocfivebeta.ui.incall;

import java.util.TimerTask;

class FinishTask extends TimerTask {
    final InCallMediaControl mediaControl;

    FinishTask(final InCallMediaControl mediaControl) {
        this.mediaControl=mediaControl;
    }

    @Override
    public void run() {
        mediaControl.finish();
    }
}
