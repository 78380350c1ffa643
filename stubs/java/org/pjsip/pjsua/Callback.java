package org.pjsip.pjsua;

/**
 * Stand-in for pjsip's Java binding (not to be had): the events of the SIP stack stand-in in
 * {@link pjsua}, delivered on the main looper (or during the call that caused them).
 */
public interface Callback {
    /** code 200 = registered; 0 = unregistered; else the registrar's failure. */
    void on_reg_state(int accId, int code, String reason);

    void on_incoming_call(int accId, int callId, String from);

    /** state: pjsip_inv_state (1 calling ... 5 confirmed, 6 disconnected); code/reason: last SIP status. */
    void on_call_state(int callId, int state, int code, String reason);

    /** mediaStatus: pjsua_call_media_status (1 active, 2 local hold). */
    void on_call_media_state(int callId, int mediaStatus);
}
