/*
 * Declares what a bound screen can ask of the SIP service: control of registration and the SIP
 * stack, actions on single calls, and audio routing. SipServiceStub.asInterface returns the object
 * that queryLocalInterface finds for this interface's descriptor, so a bound screen calls these
 * methods directly in the same process. RemoteException is still part of every signature, as
 * IInterface methods require. Call ids passed in come from SipCallSession objects that the service
 * reported. getCalls and getMediaState return Parcelable value objects rather than live handles.
 */
package com.app.mocfivebeta.api;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What SipService hands out to the screens that bind it. Account ids are the SipProfile id (1);
 * call ids are SipCallSession.getCallId().
 */
public interface ISipService extends IInterface {

    // Registration and stack
    void updateRegistration(int accountId, int renew) throws RemoteException;
    void reloadAccounts() throws RemoteException;
    void restartSipStack() throws RemoteException;
    void reloadSettings() throws RemoteException;
    void resetRegistration() throws RemoteException;
    void refreshRegistration() throws RemoteException;
    void updateAppState(int accountId, int state) throws RemoteException;

    // Calls
    void makeCallWithOptions(String number, int accountId, Bundle options) throws RemoteException;
    void answer(int callId, int code) throws RemoteException;
    void hangup(int callId, int code) throws RemoteException;
    void hold(int callId) throws RemoteException;
    void reinvite(int callId, boolean unhold) throws RemoteException;
    void xfer(int callId, String uri) throws RemoteException;
    void xferReplace(int callId, int otherCallId, int options) throws RemoteException;
    void sendDtmf(int callId, int keyCode) throws RemoteException;
    void splitCall(int callId) throws RemoteException;
    void splitAllCalls(int callId) throws RemoteException;
    void startRecording(int callId, int way) throws RemoteException;
    void stopRecording(int callId) throws RemoteException;
    void updateCallOptions(int callId, Bundle options) throws RemoteException;
    void confirmZrtp(int callId) throws RemoteException;
    /**
     * The returned sessions are values that are not updated later, so callers should match calls
     * by getCallId rather than by object identity.
     */
    SipCallSession[] getCalls() throws RemoteException;
    String getCallInfos(int callId) throws RemoteException;

    // Media
    void setMicrophoneMute(boolean on) throws RemoteException;
    void setSpeakerphoneOn(boolean on) throws RemoteException;
    void setBluetoothOn(boolean on) throws RemoteException;
    /**
     * Takes the whole session rather than an id, unlike the other per-call methods, so callers
     * pass a SipCallSession they already hold.
     */
    void adjustVolume(SipCallSession call, int direction, int flags) throws RemoteException;
    MediaState getMediaState() throws RemoteException;
    long getProgress(int callId) throws RemoteException;
}
