/*
 * Binder interface that reports the outcome of a connect attempt, either as success or as a result
 * code with a reason. `Stub.asInterface` wraps a received binder. It uses the local object when
 * there is one; otherwise it uses a `Proxy`, which writes each call into a parcel and sends it
 * with `transact`. On the receiving side, `onTransact` reads the parcel back and calls the
 * implementation. Both sides must use the same descriptor and transaction codes.
 */
package com.pelnenex.lib.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IConnectResultListener extends IInterface{
	public void onConnected() throws RemoteException;
	public void onConnectResult(int result, String reason) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IConnectResultListener{
		
		private static final String DESCRIPTOR = "com.pelnenex.lib.linkd.IConnectResultListener";
		
		static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onConnectResult = (IBinder.FIRST_CALL_TRANSACTION+1);
		
		/**
		 * A null binder gives null. If the binder has a local `IConnectResultListener` attached
		 * under `DESCRIPTOR`, that object is returned and no parcels are used. Otherwise a `Proxy`
		 * sends calls across the process boundary.
		 */
		public static IConnectResultListener asInterface(IBinder obj){
			if((obj == null)) return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(iin != null && (iin instanceof IConnectResultListener))
				return (IConnectResultListener) iin;
			return new IConnectResultListener.Stub.Proxy(obj);
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result = true;
			switch (code) {
			case INTERFACE_TRANSACTION:{
				reply.writeString(DESCRIPTOR);
			}
				break;
			case TRANSACTION_onConnected:{
				data.enforceInterface(DESCRIPTOR);
				this.onConnected();
				reply.writeNoException();
			}
				break;
			case TRANSACTION_onConnectResult:{
				 data.enforceInterface(DESCRIPTOR);
				 // Arguments are read in the same order the proxy writes them, the int and then
				 // the string; changing the order on one side only would scramble them.
				 int _arg0 = data.readInt();
				 String _arg1 = data.readString();
				 this.onConnectResult(_arg0, _arg1);
				 // Writing "no exception" lets the proxy's `readException` return normally.
				 reply.writeNoException();
			}
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			return result;
		}

		private static class Proxy implements IConnectResultListener{
			
			/**
			 * Binder of the remote listener; every call is sent through it.
			 */
			private IBinder remote;
			Proxy(IBinder remote){
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return this.remote;
			}
			
			@Override
			public void onConnected() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a synchronous call, so it waits until the remote
					// `onTransact` has finished.
					this.remote.transact(TRANSACTION_onConnected, data, reply, 0);
					// Rethrows on this side any exception that the remote side wrote into the
					// reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void onConnectResult(int result, String reason) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(result);
					data.writeString(reason);
					this.remote.transact(TRANSACTION_onConnectResult, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
