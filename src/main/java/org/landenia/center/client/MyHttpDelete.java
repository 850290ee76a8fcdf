/*
 * A DELETE request built on HttpEntityEnclosingRequestBase, unlike HttpClient's own HttpDelete.
 * This lets CenterClient.execute, which accepts only entity-enclosing requests, send it.
 */
package org.landenia.center.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class MyHttpDelete extends HttpEntityEnclosingRequestBase {
	 
    public final static String METHOD_NAME = "DELETE";
 
    public String getMethod() {
        return METHOD_NAME;
    }
 
    public MyHttpDelete(final String uri) {
        super();
        setURI(URI.create(uri));
    }
 
    public MyHttpDelete(final URI uri) {
        super();
        setURI(uri);
    }
    
    public MyHttpDelete() {
        super();
    }
	
}
