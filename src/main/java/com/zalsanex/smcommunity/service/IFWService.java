/*
 * Provides a Binder interface, in the layout AIDL uses, through which a client calls a service in
 * another process to connect to, scan for, list and ignore access points and to read or switch its
 * state. A client turns an IBinder into an IFWService with Stub.asInterface, which returns the
 * Stub itself when caller and service share a process and a Proxy otherwise. Each Proxy method
 * writes the interface token and its arguments into a Parcel and sends them under one transaction
 * code, then reads the reply. Stub.onTransact reads the same fields in the same order, calls the
 * concrete implementation and writes the reply. The DESCRIPTOR string, the transaction codes and
 * the field order of each call form the contract, so a change must be made to both sides together.
 */
package com.zalsanex.smcommunity.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalsanex.smcommunity.wifi.AccessPoint;

import java.util.List;

public interface IFWService extends IInterface {

    // Stub
    public static abstract class Stub extends Binder implements IFWService {

        /**
         * Interface token written first into every request and checked by enforceInterface on the
         * receiving side. It is also the key the Stub registers itself under, so a mismatch makes
         * asInterface fall back to a Proxy and makes incoming calls be rejected with an exception.
         */
        private static final String DESCRIPTOR = "com.zalsanex.smcommunity.service.IFWService";

        /**
         * Returns null for a null binder. queryLocalInterface finds an object only when the binder
         * is a Stub living in this process, and calls then go straight to it with no parceling.
         * Any other binder is wrapped in a new Proxy that marshals every call.
         */
        public static IFWService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IFWService)
                return (IFWService) iInterface;
            else
                return new IFWService.Stub.Proxy(obj);
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION because lower values are reserved by Binder, so
         * getList, for example, travels as FIRST_CALL_TRANSACTION + 5. Proxy and onTransact pick
         * their branch by these numbers alone, so renumbering one changes which method a given
         * code reaches.
         */
        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_scan = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_checkState = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setEnabled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrent = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isEnabled = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_ignore = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 11;

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets asInterface in
         * the same process return it directly instead of building a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // Stub Proxy
        private static class Proxy implements IFWService {
            /**
             * Binder of the service in the other process. Every call is a transact on it with
             * flags 0, so the caller blocks until the reply arrives.
             */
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
                // Answered locally from the constant, without a transaction; the Stub answers the
                // same question through its INTERFACE_TRANSACTION case.
                return DESCRIPTOR;
            }

            // connect
            public void connect(AccessPoint accessPoint) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A leading int tells the receiver whether an AccessPoint follows: 1 and then
                    // its fields, or 0 for null. onTransact reads this flag before deciding
                    // whether to call createFromParcel.
                    if (accessPoint != null) {
                        data.writeInt(1);
                        accessPoint.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_connect, data, reply, 0);
                    // readException rethrows here an exception the service wrote into the reply;
                    // otherwise it consumes the no-exception marker so the next read lands on the
                    // first return field.
                    reply.readException();
                    // The parameter is in-out: the service sends the AccessPoint back and its
                    // fields are copied into the caller's own object rather than a new one. The
                    // service writes 1 only when it received a non-null AccessPoint, so
                    // readFromParcel runs only when the caller passed one.
                    if (0 != reply.readInt()) {
                        accessPoint.readFromParcel(reply);
                    }
                } finally {
                    // Runs even when transact or a read throws, so both Parcels are returned to
                    // the pool on every path.
                    reply.recycle();
                    data.recycle();
                }
            }

            // disconnect
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // No arguments: the request holds only the interface token and the reply only
                    // the exception marker. scan and checkState below follow the same pattern.
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // scan
            public void scan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_scan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // checkState
            public void checkState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_checkState, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // setEnabled
            public boolean setEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Booleans travel as int 1 or 0, and the reader on each side treats any
                    // non-zero value as true.
                    data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(TRANSACTION_setEnabled, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            // getList
            public List<AccessPoint> getList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                List<AccessPoint> accessPoints;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getList, data, reply, 0);
                    reply.readException();
                    // Reads the form writeTypedList produced on the service side: a count followed
                    // by each AccessPoint built through its CREATOR. A null list from the service
                    // arrives as a count of -1 and comes back as null.
                    accessPoints = reply.createTypedArrayList(AccessPoint.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return accessPoints;
            }

            // getState
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int state;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    // The state is passed through as a raw int; its meaning is set by the
                    // implementation.
                    state = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return state;
            }

            // getCurrent
            public AccessPoint getCurrent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                AccessPoint current;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrent, data, reply, 0);
                    reply.readException();
                    // Same null flag as connect: 0 means the service has no current AccessPoint,
                    // and null is returned.
                    if (0 != reply.readInt())
                        current = AccessPoint.CREATOR.createFromParcel(reply);
                    else
                        current = null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return current;
            }

            // isEnabled
            public boolean isEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean enabled;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isEnabled, data, reply, 0);
                    reply.readException();
                    enabled = reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return enabled;
            }

            // ignore
            public void ignore(String ssid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString also accepts null, which the service side reads back as null.
                    data.writeString(ssid);
                    mRemote.transact(TRANSACTION_ignore, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // registerCallback
            public void registerCallback(IFWServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback crosses processes as its binder, not as an object; a null
                    // callback is sent as a null binder.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // unregisterCallback
            public void unregisterCallback(IFWServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        // onTransact
        @Override
        public boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (what) {
                // Framework query for the descriptor, answered without an interface-token check
                // because the request carries none.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_connect:
                    // enforceInterface checks the token the Proxy wrote and throws on a mismatch,
                    // so no argument is read from a request meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    AccessPoint accessPoint;
                    if (0 != data.readInt())
                        accessPoint = AccessPoint.CREATOR.createFromParcel(data);
                    else
                        accessPoint = null;
                    // The reply is filled only after the implementation returns; if connect
                    // throws, neither writeNoException nor the AccessPoint is written here.
                    connect(accessPoint);
                    reply.writeNoException();
                    // Sends the same object back so the caller's readFromParcel picks up any
                    // change the implementation made; the flag mirrors the one read above.
                    if (accessPoint != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as being written as a
                        // return value.
                        accessPoint.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else
                        reply.writeInt(0);
                    return true;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_scan:
                    data.enforceInterface(DESCRIPTOR);
                    scan();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkState:
                    data.enforceInterface(DESCRIPTOR);
                    checkState();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    boolean enabled = (0 != data.readInt());
                    boolean result = setEnabled(enabled);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                case TRANSACTION_getList:
                    data.enforceInterface(DESCRIPTOR);
                    List<AccessPoint> accessPoints = getList();
                    reply.writeNoException();
                    // writeTypedList writes the count and each element, or -1 for a null list,
                    // matching createTypedArrayList in the Proxy.
                    reply.writeTypedList(accessPoints);
                    return true;
                case TRANSACTION_getState:
                    data.enforceInterface(DESCRIPTOR);
                    int state = getState();
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                case TRANSACTION_getCurrent:
                    data.enforceInterface(DESCRIPTOR);
                    AccessPoint current = getCurrent();
                    reply.writeNoException();
                    if (current != null) {
                        reply.writeInt(1);
                        current.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else
                        reply.writeInt(0);
                    return true;
                case TRANSACTION_isEnabled:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isenabled = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(isenabled ? 1 : 0);
                    return true;
                case TRANSACTION_ignore:
                    data.enforceInterface(DESCRIPTOR);
                    String ssid = data.readString();
                    ignore(ssid);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into an
                    // IFWServiceCallback through that interface's own asInterface.
                    IFWServiceCallback registerCallback = IFWServiceCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(registerCallback);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IFWServiceCallback unregisterCallback = IFWServiceCallback.Stub.asInterface(data.readStrongBinder());
                    unregisterCallback(unregisterCallback);
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above go to Binder's default handling.
            return super.onTransact(what, data, reply, flags);
        }
    }

    /**
     * Implemented by the concrete service behind the Stub and by Proxy on the client side. connect
     * may change the AccessPoint it is given, and over Binder the Proxy copies that change back
     * into the caller's object.
     */
    public void connect(AccessPoint ap) throws RemoteException;
    public void disconnect() throws RemoteException;
    public void scan() throws RemoteException;
    public void checkState() throws RemoteException;
    public boolean setEnabled(boolean enabled) throws RemoteException;
    public List<AccessPoint> getList() throws RemoteException;
    public int getState() throws RemoteException;
    public AccessPoint getCurrent() throws RemoteException;
    public boolean isEnabled() throws RemoteException;
    public void ignore(String ssid) throws RemoteException;
    public void registerCallback(IFWServiceCallback callback) throws RemoteException;
    public void unregisterCallback(IFWServiceCallback callback) throws RemoteException;
}
