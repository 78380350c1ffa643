package com.app.mocfivebeta.api;

import android.os.Binder;
import android.os.IBinder;

/**
 * The binder SipService returns from onBind. The service runs in the app's own process, so a
 * bound screen gets this object itself back from asInterface.
 */
public abstract class SipServiceStub extends Binder implements ISipService {
    private static final String DESCRIPTOR = "com.app.mocfivebeta.api.ISipService";

    public SipServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ISipService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        return (ISipService) obj.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
