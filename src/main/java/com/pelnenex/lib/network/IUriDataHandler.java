/*
 * Binder interface for fetching data by an int uri across processes. Stub.asInterface returns the
 * local object when one is found and otherwise wraps the binder in Proxy. Proxy marshals a call
 * into a Parcel transaction, and Stub.onTransact unpacks it, runs fetchData and writes the answer
 * back. The byte array works as an output buffer: only its length crosses to the callee, which
 * fills a fresh array of that size that is then sent back and copied into the caller's array.
 */
package com.pelnenex.lib.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUriDataHandler extends IInterface {
    void fetchData(int uri, byte[] req, boolean isEncrypted) throws RemoteException;

    public abstract class Stub extends Binder implements IUriDataHandler {
        private static final String DESCRIPTOR = "com.pelnenex.lib.network.IUriDataHandler";

        static final int TRANSACTION_fetchData = 1;

        public static IUriDataHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means calls can go straight to the object without marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IUriDataHandler)) {
                return (IUriDataHandler) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 进程间通信服务
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_fetchData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    byte[] _arg1;
                    // A length of -1 stands for a null array; any other length creates a
                    // zero-filled array of that size, and no request bytes are read.
                    int arrLen = data.readInt();
                    if (arrLen < 0) {
                        _arg1 = null;
                    } else {
                        _arg1 = new byte[arrLen];
                    }
                    boolean _arg2;
                    _arg2 = 0 != data.readInt();
                    // 根据具体操作分发处理
                    this.fetchData(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // Sends the array back after fetchData has filled it, so the caller receives
                    // the result.
                    reply.writeByteArray(_arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUriDataHandler {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void fetchData(int interfaceId, byte[] req, boolean isEncrypted)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(interfaceId);
                    if (req == null) {
                        // -1 tells onTransact to pass null.
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(req.length);
                    }
                    _data.writeInt(isEncrypted ? 1 : 0);
                    remote.transact(TRANSACTION_fetchData, _data, _reply, 0);
                    _reply.readException();
                    // Copies the returned bytes into the caller's req array.
                    _reply.readByteArray(req);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
