/*
 * Posts document beans to create one, or to run a paged query.
 */
package org.landenia.center.client.api;

import com.alibaba.fastjson.JSONObject;

import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.bean.Document;

public class DocumentAPI extends BaseAPI {

    public CenterResponse create(Document doc) throws Exception {
        return this.getCenterClient().simplePost(ReqPath.DOCUMENT_CREATE, doc);
    }

    /**
     * Builds the filter from the bean's own fields and adds paging to them. A null doc turns into
     * an empty object, so only start and limit are sent. A bean field named start or limit is
     * overwritten.
     */
    public CenterResponse query(Document doc, int start, int limit) throws Exception {
        JSONObject queryParam = (JSONObject) JSONObject.toJSON(doc);
        queryParam = queryParam == null ? new JSONObject() : queryParam;
        queryParam.put("start", start);
        queryParam.put("limit", limit);
        return this.getCenterClient().simplePost(ReqPath.DOCUMENT_QUERY, queryParam);
    }
}
