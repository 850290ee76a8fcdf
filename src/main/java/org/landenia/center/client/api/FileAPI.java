/*
 * Turns a set of package files into a download address in two steps. It first posts the files to
 * get a token, then joins the server base, the FILE_PACKAGE path and that token.
 */
package org.landenia.center.client.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.bean.PackageFile;

public class FileAPI extends BaseAPI {

    public String getPackageURL(PackageFile[] packageFiles) throws Exception {
        JSONObject queryParam = new JSONObject();
        // The array goes in under the single key "data" rather than as the body itself.
        queryParam.put("data", JSON.toJSON(packageFiles));
        CenterResponse rsp = this.getCenterClient().simplePost(ReqPath.FILE_GET_PACKAGE_TOKEN, queryParam);
        if (rsp.isSuccess()) {
            String token = rsp.getData().getString("token");
            // For example, a server base S and token T give S + "/file/packagePrint?token=" + T.
            // The token is appended as received, with no encoding.
            StringBuilder sb = new StringBuilder();
            sb.append(this.getCenterClient().getCenterServer());
            sb.append(ReqPath.FILE_PACKAGE);
            sb.append("?");
            sb.append("token=");
            sb.append(token);
            return sb.toString();
        } else {
            throw new RuntimeException(rsp.getMessage());
        }
    }

}
