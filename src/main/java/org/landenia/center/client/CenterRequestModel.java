/*
 * Carries one signed request as a plain bean, so fastjson maps its getters and setters to JSON
 * keys of the same names. SecretTool.enRequestSign builds one and SecretTool.deRequestSign checks
 * it and gives back the request JSON. When a model is built by hand, reqEncrypted takes the
 * AesUtils.Encrypt output of that JSON, and sign is set last from Sign.GetRequestSign over the
 * finished model and the key.
 */
package org.landenia.center.client;

public class CenterRequestModel {

	/**
	 * Swapping this for the reqEncrypted of another request, while keeping sign, makes
	 * deRequestSign throw.
	 */
	private String reqEncrypted;

	private String funCode;

	private String signType;

	private String nodeId;

	private String nodeType;

	private String instituteCode;

	private String sign;

	public String getReqEncrypted() {
		return reqEncrypted;
	}

	public void setReqEncrypted(String reqEncrypted) {
		this.reqEncrypted = reqEncrypted;
	}

	public String getFunCode() {
		return funCode;
	}

	public void setFunCode(String funCode) {
		this.funCode = funCode;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getInstituteCode() {
		return instituteCode;
	}

	public void setInstituteCode(String instituteCode) {
		this.instituteCode = instituteCode;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
