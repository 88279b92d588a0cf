/*
 * Holds one row of column values and converts it to and from Parcel form. The same parcel bytes
 * back Java serialization, so rows from BaseDb can pass through either mechanism.
 */
package com.renvinor.frame.database;

import android.content.ContentValues;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A row held as a ContentValues map; numbers and booleans set through set are stored as strings.
 * ContentValues is not Serializable, so serialization writes the map as its parcelled bytes.
 */
public class BaseObject implements Serializable {
	protected transient ContentValues params = null;

	public BaseObject() {
	}

	public BaseObject(Parcel in) {
		params = in.readParcelable(getClass().getClassLoader());
	}

	/**
	 * The copy gets its own ContentValues, so later set or remove calls on it leave this row
	 * unchanged.
	 */
	public BaseObject clone() {
		BaseObject ins = new BaseObject();
		ins.params = new ContentValues();
		ins.params.putAll(this.params);
		return ins;
	}

	public void setParams(ContentValues params) {
		this.params = params;
	}

	public ContentValues getParams() {
		return this.params;
	}

	/**
	 * Creates the map lazily on the first set.
	 */
	public void set(String key, String value) {
		if (params == null)
			params = new ContentValues();
		params.put(key, value);
	}

	public void set(String key, int value) {
		this.set(key, value + "");
	}

	public void set(String key, long value) {
		this.set(key, value + "");
	}
	
	public void set(String key, boolean value) {
		this.set(key, value + "");
	}

	public String get(String key) {
		return (params != null) ? params.getAsString(key) : null;
	}

	/**
	 * Only a stored "true", in any letter case, gives true. A missing key or a null map gives
	 * false.
	 */
	public boolean getBool(String key) {
		return (params != null) ? Boolean.parseBoolean(params.getAsString(key)) : false;
	}

	public int getInt(String key) {
		return (params != null) ? params.getAsInteger(key) : 0;
	}

	public byte[] getBytes(String key) {
		return (params != null) ? params.getAsByteArray(key) : null;
	}
	
	// remove is_myword
	public void removeMyWord() {
		this.params.remove("is_myword");
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(params, flags);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		Parcel p = Parcel.obtain();
		writeToParcel(p, 0);
		out.writeObject(p.marshall());
		p.recycle();
	}

	/**
	 * The read position must go back to 0 after unmarshall, or the BaseObject(Parcel) constructor
	 * would read past the data.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		byte[] bytes = (byte[]) in.readObject();
		Parcel p = Parcel.obtain();
		p.unmarshall(bytes, 0, bytes.length);
		p.setDataPosition(0);
		params = new BaseObject(p).params;
		p.recycle();
	}

}
