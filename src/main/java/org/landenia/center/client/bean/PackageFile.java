/*
 * The fid of an uploaded file and the name its entry gets in a print package zip.
 */
package org.landenia.center.client.bean;

public class PackageFile {

	private String fid;

	private String filename;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}
