/*
 * Binder callback that tells a listener a connection either succeeded or ended with an int reason.
 * `Stub.onTransact` checks the descriptor and calls `onConnected` or `onDisconnected` for the two
 * transaction codes. `LinkdConnect` calls these methods directly when a TCP connect succeeds or
 * fails.
 */
package com.pelnenex.lib.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultListener extends IInterface{

	public void onConnected();
	public void onDisconnected(int reason);
	
	public static abstract class Stub extends Binder implements IResultListener{
	
		public Stub(){
			this.attachInterface(this, "com.pelnenex.lib.linkd.IResultListener");
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean result = true;
			switch (code) {
			case INTERFACE_TRANSACTION:{
				reply.writeString("com.pelnenex.lib.linkd.IResultListener");
			}
				break;
			case TRANSACTION_onConnected:{
				data.enforceInterface("com.pelnenex.lib.linkd.IResultListener");
				this.onConnected();
			}
				break;
			case TRANSACTION_onDisconnected:{
				data.enforceInterface("com.pelnenex.lib.linkd.IResultListener");
				// The reason is the only argument and is read as an int; `LinkdConnect` passes 2
				// or 4 here.
				int _arg0 = data.readInt();
				this.onDisconnected(_arg0);
			}
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			return result;
		}
	}

	/**
	 * The caller must send these values; `onConnected` is `FIRST_CALL_TRANSACTION` and
	 * `onDisconnected` is the next one.
	 */
	static final int TRANSACTION_onDisconnected = (IBinder.FIRST_CALL_TRANSACTION+1);
	static final int TRANSACTION_onConnected = (IBinder.FIRST_CALL_TRANSACTION);
}
