/*
 * Carries a file name and a list of strings between Android components as a Parcelable.
 * writeToParcel writes the name and then the list, and CREATOR reads them back in that same order.
 * The two sequences must stay aligned, or the fields are read from the wrong positions.
 */
package com.prisarel.patent.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FileTraversal implements Parcelable {
	public String filename;

	public List<String> filecontent = new ArrayList<String>();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeList(filecontent);
	}

	public static final Parcelable.Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}

		@Override
		public FileTraversal createFromParcel(Parcel source) {
			FileTraversal mFileTraversal = new FileTraversal();
			mFileTraversal.filename = source.readString();
			// Replaces the default empty list with the list read from the parcel. The class loader
			// is given for element types.
			mFileTraversal.filecontent = source.readArrayList(FileTraversal.class.getClassLoader());
			return mFileTraversal;

		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

}
