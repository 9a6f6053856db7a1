/*
 * Binder interface through which another process can switch the link between foreground and
 * background and get the `ILinkd` binder. `Stub` reads each incoming transaction code and its
 * arguments from the parcel, then calls the matching abstract method on itself.
 */
package com.pelnenex.lib.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelnenex.lib.linkd.ILinkd;

public interface IClient extends IInterface{

	public void setForeground(boolean isForeground);
	public ILinkd getLinkdBinder();
	
	public static abstract class Stub extends Binder implements IClient{
		
		public Stub(){
			this.attachInterface(this, "com.pelnenex.lib.client.IClient");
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
				reply.writeString("com.pelnenex.lib.client.IClient");
			}
				break;
			case TRANSACTION_setForeeground:{
				data.enforceInterface("com.pelnenex.lib.client.IClient");
				// Any nonzero int counts as true, so a caller can send 1 or any other nonzero
				// value to mean foreground.
				boolean foreground = (0 == data.readInt()) ? false : true;
				this.setForeground(foreground);;
			}	
				break;
			case TRANSACTION_getLinkdBinder:{
				data.enforceInterface("com.pelnenex.lib.client.IClient");
				ILinkd _result = this.getLinkdBinder();
				reply.writeNoException();
				// A null `ILinkd` is written as a null binder, so the receiving side reads null
				// rather than failing.
				reply.writeStrongBinder(((_result != null) ? (_result.asBinder()) : (null)));
			}	
				break;
			default:
				// Codes that are not handled here, such as system ping or dump codes, go to
				// Binder's own handling, which returns false for codes it does not know.
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			return result;
		}
	}
	
	/**
	 * Callers must send these same code values; each is an offset from `FIRST_CALL_TRANSACTION`,
	 * so the two codes are distinct.
	 */
	static final int TRANSACTION_getLinkdBinder = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_setForeeground = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
