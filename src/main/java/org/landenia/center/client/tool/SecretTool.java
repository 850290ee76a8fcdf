/*
 * Seals and opens center requests with one shared key. enRequestSign AES-encrypts the JSON body
 * and copies the routing fields onto a new model. It then signs the model with Sign. deRequestSign
 * runs the same steps in reverse: it recomputes the sign, checks it, and only then decrypts.
 */
package org.landenia.center.client.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.landenia.center.client.CenterRequestModel;

public class SecretTool {

	// the key shared with the center: set it with -Dcenter.secretKey=...; the built-in one is the default
	private static String SECRET_KEY = System.getProperty("center.secretKey", "0123456789abcdef");
	public static String SIGN_TYPE = "MD5";

	public static CenterRequestModel enRequestSign(String funCode, String nodeId, String nodeType, String instituteCode, String jsonStr) {

		String reqEncrypted = AesUtils.Encrypt(SECRET_KEY, jsonStr);

		CenterRequestModel rq = new CenterRequestModel();
		rq.setReqEncrypted(reqEncrypted);
		rq.setFunCode(funCode);
		rq.setSignType(SIGN_TYPE);

		rq.setNodeId(nodeId);
		rq.setNodeType(nodeType);
		rq.setInstituteCode(instituteCode);

		// The sign is computed last because it covers funCode, nodeId, nodeType, instituteCode and
		// reqEncrypted. Changing any of these afterwards would break the check. The signType field
		// is not covered.
		rq.setSign(Sign.GetRequestSign(rq, SECRET_KEY));
		return rq;
	}

	public static String deRequestSign (CenterRequestModel crm) throws Exception {

		// 签名 重新计算签名
		String sign = Sign.GetRequestSign(crm, SECRET_KEY);
		String givenSign = crm.getSign();
		// A missing sign is rejected before any comparison. MessageDigest.isEqual compares the
		// full byte arrays, and any difference throws.
		if (givenSign == null || !MessageDigest.isEqual(sign.getBytes(StandardCharsets.UTF_8),
				givenSign.getBytes(StandardCharsets.UTF_8))) {
			throw new RuntimeException("签名验证失败");
		}
		// Decryption only happens once the sign has matched.
		return getDecrypt(crm.getReqEncrypted());
	}

	private static String getDecrypt(String s) {
		return AesUtils.Decrypt(SECRET_KEY, s);
	}

}
