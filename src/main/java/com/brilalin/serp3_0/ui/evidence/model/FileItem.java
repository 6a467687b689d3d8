/*
 * Describes one attached file by URL, name, path, Uri and an in-memory Bitmap, and can be passed
 * as a Parcelable. Only the three strings and the Uri, as text, go into the parcel. The Bitmap is
 * never written, so a FileItem rebuilt from a parcel has a null fileData. Reading and writing must
 * keep the order URL, name, path, Uri.
 */
package com.brilalin.serp3_0.ui.evidence.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class FileItem implements Parcelable{

	/**
	 * The strings start as "" in a new FileItem, but after a parcel round trip they can be null if
	 * null was written.
	 */
	private String fileUrl  = "";
	private String fileName = ""; 
	private String filePath = "";
	private Uri fileUri;
	private Bitmap fileData;
	
	
	public FileItem(){}
	
	private FileItem(Parcel in){
		loadFromParcel(in);
	}
	
	public static final Creator CREATOR = new Creator() {
		
		@Override
		public FileItem[] newArray(int size) {
			return new FileItem[size];
		}
		
		@Override
		public FileItem createFromParcel(Parcel source) {
			return new FileItem(source);
		}
	};
	
	/**
	 * Any exception is printed and swallowed, so a short or mismatched parcel leaves the fields
	 * read so far set and the remaining ones at "" or null.
	 */
	private void loadFromParcel(Parcel in){
		try {
			fileUrl  = in.readString();
			fileName = in.readString();
			filePath = in.readString();
			// A null fileUri was written as a null string, so it comes back as null.
			String uriText = in.readString();
			fileUri = uriText == null ? null : Uri.parse(uriText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Uri getFileUri() {
		return fileUri;
	}

	public void setFileUri(Uri fileUri) {
		this.fileUri = fileUri;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeString(fileUrl);
			dest.writeString(fileName);
			dest.writeString(filePath);
			dest.writeString(fileUri == null ? null : fileUri.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public Bitmap getFileData() {
		return fileData;
	}

	public void setFileData(Bitmap fileData) {
		this.fileData = fileData;
	}

}
