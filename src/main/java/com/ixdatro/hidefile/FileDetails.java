/*
 * Holds one list row: MIME type ("folder" for directories, null when unknown), name, path,
 * formatted size or item count, formatted date and an optional icon bitmap.
 */
package com.ixdatro.hidefile;

import android.graphics.Bitmap;

public class FileDetails {
	String Mime_type,file_name,thumbnail,File_path,fileDate;
	Bitmap bm_thumb;
	String SizeCount;




	public String getFileDate() {
		return fileDate;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public String getSizeCount() {
		return SizeCount;
	}

	public void setSizeCount(String sizeCount) {
		SizeCount = sizeCount;
	}



	
	/**
	 * thumb is set only for images, where it repeats the path; bm may be null until a video
	 * thumbnail is set.
	 */
	public FileDetails(String mime,Bitmap bm,String name,String thumb,String path,String size,String file_date){
		Mime_type = mime;
		bm_thumb = bm;
		file_name = name;
		thumbnail = thumb;
		File_path = path;
		SizeCount = size;
		fileDate = file_date;
	}
	
	public String getFile_path() {
		return File_path;
	}


	public String getMime_type() {
		return Mime_type;
	}
	
	public Bitmap getBm_thumb() {
		return bm_thumb;
	}

	public void setBm_thumb(Bitmap bm_thumb) {
		this.bm_thumb = bm_thumb;
	}

	public String getfile_name() {
		return file_name;
	}
	
	public String getthumbnail() {
		return thumbnail;
	}

}
