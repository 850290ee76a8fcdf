/*
 * A title with the fid of a stored file; one object can serve as record and query filter.
 */
package org.landenia.center.client.bean;

public class Document {

	private String title;

	private String fid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

}
