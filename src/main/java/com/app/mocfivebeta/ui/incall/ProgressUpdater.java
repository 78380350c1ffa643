/*
 * UI-thread task that applies one pair of levels to the screen's primary and secondary bars.
 */
package com.app.mocfivebeta.ui.incall;

class ProgressUpdater implements Runnable {
    final InCallMediaControl mediaControl;
    private final int secondaryProgress;
    private final int primaryProgress;

    /**
     * Takes the secondary level first and the primary second, which is the order
     * MediaMonitorThread passes them.
     */
    ProgressUpdater(final InCallMediaControl mediaControl,int secondaryProgress, int primaryProgress) {
        this.mediaControl=mediaControl;
        this.secondaryProgress = secondaryProgress;
        this.primaryProgress = primaryProgress;
    }

    @Override
    public void run() {
        mediaControl.primaryBar.setProgress(primaryProgress);
        mediaControl.secondaryBar.setProgress(secondaryProgress);
    }
}
