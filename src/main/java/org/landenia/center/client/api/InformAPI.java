package org.landenia.center.client.api;

import com.alibaba.fastjson.JSONObject;

import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.bean.Inform;

public class InformAPI extends BaseAPI {

    public CenterResponse create(Inform inform) throws Exception {
        CenterResponse rsp = this.getCenterClient().simplePost(ReqPath.INFORM_CREATE, inform);
        return rsp;
    }

    public CenterResponse query(Inform inform, int start, int limit) throws Exception {
        JSONObject queryParam = (JSONObject) JSONObject.toJSON(inform);
        queryParam = queryParam == null ? new JSONObject() : queryParam;
        queryParam.put("start", start);
        queryParam.put("limit", limit);
        CenterResponse rsp = this.getCenterClient().simplePost(ReqPath.INFORM_QUERY, queryParam);
        return rsp;
    }

}
