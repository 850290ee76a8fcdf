/*
 * Posts a vipNum to look up pay records.
 */
package org.landenia.center.client.api;

import java.util.HashMap;
import java.util.Map;

import org.landenia.center.client.CenterResponse;

public class PayRecordAPI extends BaseAPI {

    /**
     * The body has the single field "vipNum" and goes to the queryByVipNum path.
     */
    public CenterResponse create(String vipNum) throws Exception {
        Map queryParam = new HashMap();
        queryParam.put("vipNum", vipNum);
        return this.getCenterClient().simplePost(ReqPath.PAYRECORD_QUERY, queryParam);
    }
}
