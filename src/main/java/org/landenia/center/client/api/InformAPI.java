/*
 * Creates inform records and queries them in pages through the shared client.
 */
package org.landenia.center.client.api;

import com.alibaba.fastjson.JSONObject;

import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.bean.Inform;

public class InformAPI extends BaseAPI {

    public CenterResponse create(Inform inform) throws Exception {
        return this.getCenterClient().simplePost(ReqPath.INFORM_CREATE, inform);
    }

    /**
     * The inform's fields become the filter. The null fallback keeps a null filter from failing
     * and sends only the paging. The start and limit values are put last, so they replace any
     * same-named bean fields.
     */
    public CenterResponse query(Inform inform, int start, int limit) throws Exception {
        JSONObject queryParam = (JSONObject) JSONObject.toJSON(inform);
        queryParam = queryParam == null ? new JSONObject() : queryParam;
        queryParam.put("start", start);
        queryParam.put("limit", limit);
        return this.getCenterClient().simplePost(ReqPath.INFORM_QUERY, queryParam);
    }

}
