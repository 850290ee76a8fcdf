/*
 * Wraps the agreement endpoints, posting through the shared CenterClient.
 */
package org.landenia.center.client.api;

import java.util.HashMap;
import java.util.Map;

import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.bean.Agreement;

public class AgreementAPI extends BaseAPI {

    /**
     * Sends vipNum as the only field of the body, to the AGREEMENT_QUERY path.
     */
    public CenterResponse create(String vipNum) throws Exception {
        Map queryParam = new HashMap();
        queryParam.put("vipNum", vipNum);
        return this.getCenterClient().simplePost(ReqPath.AGREEMENT_QUERY, queryParam);
    }

    /**
     * The agreement bean itself is the request body, with no extra fields added.
     */
    public CenterResponse saveSealFid(Agreement agreement) throws Exception {
        return this.getCenterClient().simplePost(ReqPath.AGREEMENT_SAVESEALFID, agreement);
    }
}
