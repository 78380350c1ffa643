package com.app.mocfivebeta.plugins.telephony;

/**
 * Names the app's own outgoing-call handler, the SIP account, in
 * {@link com.app.mocfivebeta.utils.AccountStore}'s handler list.
 */
public class CallHandler {
}
