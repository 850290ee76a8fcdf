/*
 * A GET request that can carry an entity, so CenterClient can put form parameters in its body and
 * pass it to getLittleFile, which needs an entity-enclosing request.
 */
package org.landenia.center.client;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class MyHttpGet extends HttpEntityEnclosingRequestBase {
	 
    public final static String METHOD_NAME = "GET";
 
    public String getMethod() {
        return METHOD_NAME;
    }
 
    public MyHttpGet(final String uri) {
        super();
        setURI(URI.create(uri));
    }
 
    public MyHttpGet(final URI uri) {
        super();
        setURI(uri);
    }
    
    public MyHttpGet() {
        super();
    }
	
}
