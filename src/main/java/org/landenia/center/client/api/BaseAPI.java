/*
 * Holds the CenterClient that every wrapper posts through. It stays null until setCenterClient is
 * called.
 */
package org.landenia.center.client.api;

import org.landenia.center.client.CenterClient;

public class BaseAPI {

	private CenterClient centerClient;

	public CenterClient getCenterClient() {
		return centerClient;
	}

	public void setCenterClient(CenterClient centerClient) {
		this.centerClient = centerClient;
	}

}
