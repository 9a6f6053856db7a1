/*
 * Binder interface to the link service. Through it a caller can query status, whether the link is
 * active, whether it is connected, and the remote name. It can also send packets, subscribe a
 * handler to a uri, set a connect listener, and disconnect. `Stub.onTransact` checks the
 * descriptor, reads each method's arguments from the parcel in a fixed order, calls the
 * implementation, and, for the methods that reply, writes the result. `LinkdClient.getLinkdBinder`
 * hands out an instance through `IClient`.
 */
package com.pelnenex.lib.linkd;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pelnenex.lib.network.IUriDataHandler;

public interface ILinkd extends IInterface{
	
	public int getStatus();
	public boolean isActive();
	public boolean isConnected();
	public boolean sendPacket(byte[] data);
	public void sendData(byte[] data, int timeout);
	public void addSubscriber(int uri, IUriDataHandler handler);
	public void removeSubscriber(int uri, IUriDataHandler handler);
	public void setConnectListener(IConnectResultListener listener);
	public String getRemoteName();
	public void disconnect();

	public static abstract class Stub extends Binder implements ILinkd{
		
		public Stub(){
			this.attachInterface(this, "com.pelnenex.lib.linkd.ILinkd");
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
				reply.writeString("com.pelnenex.lib.linkd.ILinkd");
			}
				break;
			case TRANSACTION_getStatus:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				int _result = this.getStatus();
				reply.writeNoException();
				reply.writeInt(_result);
			}
				break;
			// This code, and the subscriber and connect-listener codes below it, write nothing
			// into the reply parcel.
			case TRANSACTION_disconnect:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");;
				this.disconnect();
			}	
				break;
			case TRANSACTION_addSubscriber:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				int _arg0 = data.readInt();
				// The received binder is turned into an `IUriDataHandler`, either the local object
				// or a proxy, before it is passed on. Removal below converts the binder the same
				// way, so it has to match the object that was added.
				IUriDataHandler _arg1 = IUriDataHandler.Stub.asInterface(data.readStrongBinder());
				this.addSubscriber(_arg0, _arg1);
			}	
				break;
			case TRANSACTION_removeSubscriber:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				int _arg0 = data.readInt();
				IUriDataHandler _arg1 = IUriDataHandler.Stub.asInterface(data.readStrongBinder());
				this.removeSubscriber(_arg0, _arg1);
			}	
				break;
			case TRANSACTION_setConnectListener:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				// A null binder here gives a null listener, because `asInterface` returns null for
				// null.
				IConnectResultListener listener = IConnectResultListener.Stub.asInterface(data.readStrongBinder());
				this.setConnectListener(listener);
			}	
				break;
			case TRANSACTION_isActive:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				boolean _result = this.isActive();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false, so the caller must test for
				// nonzero.
				reply.writeInt(((_result ? 1 : 0)));
			}	
				break;
			case TRANSACTION_isConnected:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				boolean _result = this.isConnected();
				reply.writeNoException();
				reply.writeInt(((_result ? 1 : 0)));
			}	
				break;
			case TRANSACTION_sendPacket:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				byte[] _arg1;
				// `createByteArray` reads the length followed by the bytes, so the caller must
				// have written the array with `writeByteArray`.
				_arg1 = data.createByteArray();
				boolean _result = this.sendPacket(_arg1);
				reply.writeNoException();
				reply.writeInt(((_result ? 1 : 0)));
			}	
				break;
			case TRANSACTION_sendData:{
				 data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				 byte[] _arg0;
				 // The array is read first and the timeout second, matching the order of
				 // `sendData(byte[], int)`.
				 _arg0 = data.createByteArray();
				 int _arg1;
				 _arg1 = data.readInt();
				 this.sendData(_arg0, _arg1);
				 reply.writeNoException();
			}
				break;
			case TRANSACTION_getRemoteName:{
				data.enforceInterface("com.pelnenex.lib.linkd.ILinkd");
				String _result = this.getRemoteName();
				reply.writeNoException();
				reply.writeString(_result);;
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
	 * Codes run from `FIRST_CALL_TRANSACTION` to `FIRST_CALL_TRANSACTION+9` and each offset is
	 * used once. A client must send exactly these values.
	 */
	static final int TRANSACTION_sendPacket = IBinder.FIRST_CALL_TRANSACTION+5;
	static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION+6;
	static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION);
	static final int TRANSACTION_isActive = (IBinder.FIRST_CALL_TRANSACTION+3);
	static final int TRANSACTION_addSubscriber = (IBinder.FIRST_CALL_TRANSACTION+7);
	static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION+4);
	static final int TRANSACTION_removeSubscriber = (IBinder.FIRST_CALL_TRANSACTION+8);
	static final int TRANSACTION_getRemoteName = IBinder.FIRST_CALL_TRANSACTION+9;
	static final int TRANSACTION_setConnectListener = (IBinder.FIRST_CALL_TRANSACTION+2);
	static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION+1);
}
