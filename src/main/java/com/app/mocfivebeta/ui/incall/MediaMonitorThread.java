/*
 * Polling thread that reads packed levels from the SIP service about every 100 ms while it is
 * bound. It posts each reading to the media-control screen's two progress bars until a stop is
 * requested or a remote call fails.
 */
package com.app.mocfivebeta.ui.incall;

import android.os.RemoteException;

import com.app.mocfivebeta.utils.AppLog;

class MediaMonitorThread extends Thread {
    final InCallMediaControl mediaControl;
    MediaMonitorThread(final InCallMediaControl mediaControl) {
        this.mediaControl=mediaControl;
    }


    /**
     * Read and written only inside blocks synchronized on this thread object, so a requestStop
     * from another thread is seen by the loop.
     */
    private boolean stopRequested = false;
    public synchronized void requestStop() {
        stopRequested = true;
    }
    @Override
    public void run() {
        super.run();

        while(true) {
            if(mediaControl.sipService != null) {
                try {
                    // Two 8-bit levels arrive packed in one long: bits 8 to 15 go to the secondary
                    // bar and bits 0 to 7 to the primary bar. For example, 0x1234 gives 18 and 52.
                    long levels = mediaControl.sipService.getProgress(0);
                    mediaControl.runOnUiThread(new ProgressUpdater(mediaControl, (int) ((levels >> 8) & 0xFF), (int) (levels & 0xFF)));
                }catch(RemoteException e) {
                    AppLog.error("inCallMediaCtrl","Problem with remote service",e);
                    // A remote failure ends the thread for good, while an interrupt is only logged
                    // and the loop goes on.
                    break;
                }
            }
            try {
                sleep(100);
            } catch (InterruptedException e) {
                AppLog.error("inCallMediaCtrl","Interupted monitor thread",e);
            }
            synchronized(this) {
                if (stopRequested)
                    break;
            }
        }
    }
}
