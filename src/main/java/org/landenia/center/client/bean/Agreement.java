/*
 * Pairs a vipNum with a sealFid; several may be saved per vipNum, and the newest is read back.
 */
package org.landenia.center.client.bean;

public class Agreement {

	private String vipNum;

	private String sealFid;

	public String getVipNum() {
		return vipNum;
	}

	public void setVipNum(String vipNum) {
		this.vipNum = vipNum;
	}

	public String getSealFid() {
		return sealFid;
	}

	public void setSealFid(String sealFid) {
		this.sealFid = sealFid;
	}

}
