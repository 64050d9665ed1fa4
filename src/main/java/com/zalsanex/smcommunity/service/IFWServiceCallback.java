/*
 * A binder interface for callbacks from the service. Stub is the receiving side that client code
 * subclasses. asInterface gives callers either the local Stub itself or a Proxy around a remote
 * binder. Proxy writes the interface token and each argument into a Parcel and sends it with a
 * fixed transaction code. onTransact reads the token and arguments back in the same order and
 * calls the abstract method. For each transaction, the write order in Proxy and the read order in
 * onTransact must match, and both ends must agree on the codes.
 */
package com.zalsanex.smcommunity.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalsanex.smcommunity.wifi.AccessPoint;

import java.util.List;

/**
 * Binder interface the service calls back on, written by hand in the form of IFWService. The
 * methods mirror FWManager.WifiObserver, with states passed as WifiState ints. All calls are
 * one-way: the service does not wait for the client.
 */
public interface IFWServiceCallback extends IInterface {

    // Stub
    public static abstract class Stub extends Binder implements IFWServiceCallback {

        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface, so
         * both processes need the identical string.
         */
        private static final String DESCRIPTOR = "com.zalsanex.smcommunity.service.IFWServiceCallback";

        /**
         * For a binder living in the same process, the Stub itself is returned. Calls then become
         * direct synchronous Java calls on the caller's thread rather than one-way transactions.
         */
        public static IFWServiceCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            // Same as IFWService: a binder from this process is the Stub itself.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IFWServiceCallback)
                return (IFWServiceCallback) iInterface;
            else
                return new IFWServiceCallback.Stub.Proxy(obj);
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order. Renumbering them
         * breaks the match between Proxy and onTransact.
         */
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onRSSIChanged = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAuthError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onListChanged = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, which is what lets queryLocalInterface find
            // it in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Stub Proxy
        private static class Proxy implements IFWServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            // getInterfaceDescriptor
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            // onStateChanged
            public void onStateChanged(int state, int previous) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(state);
                    data.writeInt(previous);
                    // One-way: no reply parcel, the call returns as soon as it is queued.
                    mRemote.transact(TRANSACTION_onStateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally, so the parcel goes back to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            // onRSSIChanged
            public void onRSSIChanged(int rssi) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(rssi);
                    mRemote.transact(TRANSACTION_onRSSIChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            // onAuthError
            public void onAuthError(AccessPoint ap) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A presence flag goes first: 1 followed by the parcelled AccessPoint, or 0
                    // for null. This mirrors the check in onTransact.
                    if (ap != null) {
                        data.writeInt(1);
                        ap.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onAuthError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            // onListChanged
            public void onListChanged(List<AccessPoint> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the count and then each item. A null list is written
                    // as -1 and comes back as null from createTypedArrayList.
                    data.writeTypedList(list);
                    mRemote.transact(TRANSACTION_onListChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

        // onTransact
        @Override
        public boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (what) {
                case INTERFACE_TRANSACTION:
                    // This system query is sent as a two-way call, so reply is available here,
                    // unlike the one-way calls below.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStateChanged:
                    // Throws SecurityException when the token in the parcel is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int state = data.readInt();
                    int previous = data.readInt();
                    onStateChanged(state, previous);
                    return true;
                case TRANSACTION_onRSSIChanged:
                    data.enforceInterface(DESCRIPTOR);
                    int rssi = data.readInt();
                    onRSSIChanged(rssi);
                    return true;
                case TRANSACTION_onAuthError:
                    data.enforceInterface(DESCRIPTOR);
                    AccessPoint ap;
                    if (0 != data.readInt())
                        ap = AccessPoint.CREATOR.createFromParcel(data);
                    else
                        ap = null;
                    onAuthError(ap);
                    return true;
                case TRANSACTION_onListChanged:
                    data.enforceInterface(DESCRIPTOR);
                    List<AccessPoint> list = data.createTypedArrayList(AccessPoint.CREATOR);
                    onListChanged(list);
                    return true;
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know.
            return super.onTransact(what, data, reply, flags);
        }
    }

    public void onStateChanged(int state, int previous) throws RemoteException;
    public void onRSSIChanged(int rssi) throws RemoteException;
    public void onAuthError(AccessPoint ap) throws RemoteException;
    public void onListChanged(List<AccessPoint> list) throws RemoteException;
}
