// Stand-in for the TTS service interface of the mtalk TTS app (not served by any registry): only what the app calls.
package com.lge.mtalk.sfbttts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Calls on a remote binder go through Proxy, which numbers them in declaration order from
 * FIRST_CALL_TRANSACTION, writes the arguments after the interface token and returns the int read
 * from the reply, as AIDL-generated code does.
 */
public interface IRemoteService extends IInterface {
    int registerCallback(IRemoteServiceCallback cb) throws RemoteException;
    int unregisterCallback(IRemoteServiceCallback cb) throws RemoteException;
    int setLanguage(String language, String country) throws RemoteException;
    int setSpeechRate(float rate) throws RemoteException;
    int setPitch(float pitch) throws RemoteException;
    int setVoiceActor(int actor) throws RemoteException;
    int setVolume(int volume) throws RemoteException;
    int setStreamType(int streamType) throws RemoteException;
    int setApplication(int application) throws RemoteException;
    int setSamplingRate(int samplingRate) throws RemoteException;
    int speak(String text) throws RemoteException;
    int stop() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no constructor attaching the interface and no
     * onTransact, so a subclass would not receive calls; only asInterface is usable.
     */
    abstract class Stub extends Binder implements IRemoteService {
        static final String DESCRIPTOR = "com.lge.mtalk.sfbttts.IRemoteService";

        public static IRemoteService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteService) return (IRemoteService) local;
            return new Proxy(binder);
        }

        /** Sends each call to the bound service as a transaction; the reply carries the int result. */
        private static class Proxy implements IRemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            private int call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof IInterface) data.writeStrongBinder(((IInterface) arg).asBinder());
                        else if (arg instanceof String) data.writeString((String) arg);
                        else if (arg instanceof Float) data.writeFloat((Float) arg);
                        else data.writeInt((Integer) arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int registerCallback(IRemoteServiceCallback cb) throws RemoteException { return call(FIRST_CALL_TRANSACTION, cb); }
            public int unregisterCallback(IRemoteServiceCallback cb) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 1, cb); }
            public int setLanguage(String language, String country) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 2, language, country); }
            public int setSpeechRate(float rate) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 3, rate); }
            public int setPitch(float pitch) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 4, pitch); }
            public int setVoiceActor(int actor) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 5, actor); }
            public int setVolume(int volume) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 6, volume); }
            public int setStreamType(int streamType) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 7, streamType); }
            public int setApplication(int application) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 8, application); }
            public int setSamplingRate(int samplingRate) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 9, samplingRate); }
            public int speak(String text) throws RemoteException { return call(FIRST_CALL_TRANSACTION + 10, text); }
            public int stop() throws RemoteException { return call(FIRST_CALL_TRANSACTION + 11); }
        }
    }
}
