/*
 * Checks that SecretTool.deRequestSign gives back the exact JSON that enRequestSign sealed. It
 * also checks that a model whose reqEncrypted was swapped for another request's is refused. Last,
 * it opens a model built by hand with AesUtils and Sign under the center.secretKey property.
 */
package org.landenia.center.client.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.landenia.center.client.CenterRequestModel;

public class SecretToolTest {

	@Test
	public void signedRequestOpensAgainAndTamperedOneIsRefused() throws Exception {
		String json = "{\"name\":\"第一医院\",\"_nodeId\":\"N1\"}";
		CenterRequestModel crm = SecretTool.enRequestSign(null, "N1", "HOSPITAL", null, json);
		assertEquals(json, SecretTool.deRequestSign(crm));

		crm.setReqEncrypted(SecretTool.enRequestSign(null, "N1", "HOSPITAL", null, "{}").getReqEncrypted());
		assertThrows(RuntimeException.class, () -> SecretTool.deRequestSign(crm));

		// a call that the center seals with the key that this deployment sets
		String key = System.getProperty("center.secretKey");
		CenterRequestModel sealed = new CenterRequestModel();
		sealed.setNodeId("N1");
		sealed.setReqEncrypted(AesUtils.Encrypt(key, json));
		sealed.setSign(Sign.GetRequestSign(sealed, key));
		assertEquals(json, SecretTool.deRequestSign(sealed));
	}
}
