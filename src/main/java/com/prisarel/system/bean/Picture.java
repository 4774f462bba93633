/*
 * Carries one image's puuid, full path and small path, and implements Parcelable so Android can
 * pass it between components by writing and reading those three strings in a fixed order.
 */
package com.prisarel.system.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Picture  implements Parcelable{

	private String puuid;
	private String path;
	private String smallPath;
	public Picture(String puuid, String path, String smallPath) {
		super();
		this.puuid = puuid;
		this.path = path;
		this.smallPath = smallPath;
	}
	public String getPuuid() {
		return puuid;
	}
	public String getPath() {
		return path;
	}
	
	public void setPuuid(String puuid) {
		this.puuid = puuid;
	}

	public void setPath(String path) {
		this.path = path;
	}
	public String getSmallPath() {
		return smallPath;
	}
	public void setSmallPath(String smallPath) {
		this.smallPath = smallPath;
	}
	@Override
	public String toString() {
		return "Picture [puuid=" + puuid + ", path=" + path + ", smallPath="
				+ smallPath + "]";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Writes puuid, path, smallPath in this order; createFromParcel reads them back in the same
	 * order, so reordering either side silently swaps fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(puuid);
		dest.writeString(path);
		dest.writeString(smallPath);
	}
	
	public static final Parcelable.Creator<Picture> CREATOR  
    = new   Parcelable.Creator<Picture>(){  
		@Override
		public Picture createFromParcel(Parcel source) {
			 // The empty-string arguments are only placeholders, replaced at once by the three
			 // reads below in the order writeToParcel used.
			 Picture mData = new Picture("", "", "");
			 mData.puuid = source.readString();
			 mData.path = source.readString();
			 mData.smallPath=source.readString();
		     return mData;
	}

	@Override
	public Picture[] newArray(int size) {
		return new Picture[size];
	}};

}
