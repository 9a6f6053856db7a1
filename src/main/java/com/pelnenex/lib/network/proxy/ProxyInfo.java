/*
 * Holds a proxy endpoint as an int address and a short port, with optional credentials, and passes
 * it across processes through Android's Parcel. Fields are written and read back in one fixed
 * order (address, port, username, password), so writeToParcel and the Parcel constructor must
 * change together.
 */
package com.pelnenex.lib.network.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenex.lib.utils.CommonUtils;

import java.net.InetSocketAddress;

public class ProxyInfo implements Parcelable {
	private int address = 0;
	private short port = 0;
	private String username;
	private String password;

	public ProxyInfo(int address, short port, String username, String password) {
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
	}

	public ProxyInfo(Parcel in) {
		this.address = in.readInt();
		// The port travels as an int, sign-extended from the short on write, so this cast restores
		// exactly the stored bits.
		this.port = (short) in.readInt();
		this.username = in.readString();
		this.password = in.readString();
	}

	/**
	 * port is stored as a signed short, so it is read back as unsigned to keep values above 32767
	 * valid for InetSocketAddress.
	 */
	public InetSocketAddress getSocketAddress() {
		// For example, port 50000 is held as -15536 and masked back to 50000.
		return new InetSocketAddress(CommonUtils.intToIp(address), port & 0xFFFF);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(CommonUtils.intToIp(address));
		sb.append(":").append(port);
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(address);
		dest.writeInt(port);
		dest.writeString(username);
		dest.writeString(password);

	}

	public static final Creator<ProxyInfo> CREATOR = new Creator<ProxyInfo>() {
		@Override
		public ProxyInfo createFromParcel(Parcel source) {
			return new ProxyInfo(source);
		}

		@Override
		public ProxyInfo[] newArray(int size) {
			return new ProxyInfo[size];
		}
	};

}
