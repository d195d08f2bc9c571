// Stand-in for the TTS callback interface of the mtalk TTS app (not served by any registry): only what the app calls.
package com.lge.mtalk.sfbttts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {
    void onInit(int status) throws RemoteException;
    void onComplete(int status) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        static final String DESCRIPTOR = "com.lge.mtalk.sfbttts.IRemoteServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** Calls from the TTS service arrive here and are handed to onInit / onComplete. */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION || code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                int status = data.readInt();
                if (code == FIRST_CALL_TRANSACTION) onInit(status); else onComplete(status);
                if (reply != null) reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
