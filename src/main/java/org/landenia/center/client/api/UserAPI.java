/*
 * Posts a user bean as-is to the user creation path.
 */
package org.landenia.center.client.api;

import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.bean.User;

public class UserAPI extends BaseAPI {

	public CenterResponse create(User user) throws Exception {
		return this.getCenterClient().simplePost(ReqPath.USER_CREATE, user);
	}
}
