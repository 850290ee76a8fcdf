package org.landenia.center.client.api;

import java.util.HashMap;
import java.util.Map;

import org.landenia.center.client.CenterResponse;

public class NodeAPI extends BaseAPI {

    public CenterResponse queryByCode(String instituteCode) throws Exception {
        Map queryParam = new HashMap();
        queryParam.put("instituteCode", instituteCode);
        CenterResponse rsp = this.getCenterClient().simplePost(ReqPath.Node_QUERY, queryParam);
        return rsp;
    }

    public CenterResponse queryWJByCode(String instituteCode) throws Exception {
        Map queryParam = new HashMap();
        queryParam.put("hospitalCode", instituteCode);
        CenterResponse rsp = this.getCenterClient().simplePost(ReqPath.Node_WJ_QUERY, queryParam);
        return rsp;
    }
}
