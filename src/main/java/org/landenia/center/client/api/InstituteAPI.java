/*
 * Creates institutes and lists them in pages through the shared client.
 */
package org.landenia.center.client.api;

import com.alibaba.fastjson.JSONObject;

import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.bean.Institute;

public class InstituteAPI extends BaseAPI {

    public CenterResponse create(Institute institute) throws Exception {
        return this.getCenterClient().simplePost(ReqPath.INSTITUTE_CREATE, institute);
    }

    /**
     * The institute bean is converted into a JSON filter, or an empty one if it is null. Then
     * start and limit are added, overriding any bean fields with those names, and the request goes
     * to the queryList path.
     */
    public CenterResponse query(Institute institute, int start, int limit) throws Exception {
        JSONObject queryParam = (JSONObject) JSONObject.toJSON(institute);
        queryParam = queryParam == null ? new JSONObject() : queryParam;
        queryParam.put("start", start);
        queryParam.put("limit", limit);
        return this.getCenterClient().simplePost(ReqPath.INSTITUTE_QUERY, queryParam);
    }
}
