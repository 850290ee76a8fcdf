/*
 * Looks up nodes by institute code on two different endpoints.
 */
package org.landenia.center.client.api;

import java.util.HashMap;
import java.util.Map;

import org.landenia.center.client.CenterResponse;

public class NodeAPI extends BaseAPI {

    /**
     * The code is sent under the key "instituteCode".
     */
    public CenterResponse queryByCode(String instituteCode) throws Exception {
        Map queryParam = new HashMap();
        queryParam.put("instituteCode", instituteCode);
        return this.getCenterClient().simplePost(ReqPath.Node_QUERY, queryParam);
    }

    /**
     * The same argument is sent under the key "hospitalCode" instead, to the WJ node path. The
     * server reads a different field name for this lookup.
     */
    public CenterResponse queryWJByCode(String instituteCode) throws Exception {
        Map queryParam = new HashMap();
        queryParam.put("hospitalCode", instituteCode);
        return this.getCenterClient().simplePost(ReqPath.Node_WJ_QUERY, queryParam);
    }
}
