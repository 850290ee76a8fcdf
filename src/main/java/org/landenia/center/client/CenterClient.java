/*
 * Calls a central server whose base URL is centerServer. Most calls turn their arguments into a
 * JSON map, add the node id and type, pass it to SecretTool.enRequestSign, and post the result as
 * the form field _body through simplePost. The reply is parsed into CenterResponse. File calls
 * first get a token through another simplePost to /token/generate and put it in their query
 * string. All requests share one pooled connection manager, and centerServer, nodeId and nodeType
 * must be set before any call, because URLs and bodies are built from them.
 */
package org.landenia.center.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.landenia.center.client.api.BaseAPI;
import org.landenia.center.client.bean.Institute;
import org.landenia.center.client.bean.Sms;
import org.landenia.center.client.bean.User;
import org.landenia.center.client.tool.SecretTool;
import org.landenia.center.constant.BizToken;

public class CenterClient {
	
	/**
	 * Every request URL is this value joined directly to a path that starts with "/", so it must
	 * be set before the first request.
	 */
	private String centerServer;
	
	/**
	 * This value and nodeType are written into every simplePost body as _nodeId and _nodeType, and
	 * are also passed to the signing call.
	 */
	private String nodeId;
	
	private String nodeType;
	
	/**
	 * Every HttpClient built in execute and getLittleFile uses this one pool, so connections are
	 * reused across calls; the constructor caps it at 200 connections, 20 per route.
	 */
	private PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager();
	
	public CenterClient(){
		cm.setMaxTotal(200);//最大连接数
	    cm.setDefaultMaxPerRoute(20);//路由最大连接数
	}
	
	/**
	 * Query parameter name under which the token from getToken is appended to file URLs.
	 */
	private static String TOKEN_KEY = "_token";
	
	/**
	 * @return the centerServer
	 */
	public String getCenterServer() {
		return centerServer;
	}

	/**
	 * @param centerServer the centerServer to set
	 */
	public void setCenterServer(String centerServer) {
		this.centerServer = centerServer;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
	
	public CenterResponse simplePost(String path,Map paramsMap) throws Exception{
		String url = getCenterServer() + path;
		HttpPost post = new HttpPost(url);
		JSONObject json = null;
		if(paramsMap!=null&&paramsMap.size()>0){
			json = (JSONObject) JSONObject.toJSON(paramsMap);
		}else{
			json = new JSONObject();
		}
		json.put("_nodeId", getNodeId());
		json.put("_nodeType", getNodeType());
		CenterRequestModel crm = SecretTool.enRequestSign(null, nodeId, nodeType, null, json.toJSONString());
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("_body",JSONObject.toJSONString(crm)));
		post.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		return execute(post, CenterResponse.class);
	}
	
	/**
	 * The cast expects param to serialize to a JSON object, such as a bean. It is turned into a
	 * plain Map so that the Map overload does the sending.
	 */
	public CenterResponse simplePost(String path,Object param) throws Exception{
		JSONObject json = null;
		if(param!=null){
			json = (JSONObject) JSONObject.toJSON(param);
		}else{
			json = new JSONObject();
		}
		return simplePost(path, json.toJavaObject(Map.class));
	}
	
	/**
	 * Sends the token under the key "token"; the caller reads whether it is valid from the
	 * returned CenterResponse.
	 */
	public CenterResponse checkLoginToken(String loginToken) throws Exception{
		Map params = new HashMap();
		params.put("token",loginToken);
		return simplePost("/login/checkLoginToken", params);
	} 
	
	/**
	 * 增加一个机构
	 */
	public CenterResponse addInstitute(Institute institute) throws Exception{
		// Because JSONObject implements Map, this call resolves to the Map overload of simplePost
		// and not the Object one.
		JSONObject params = (JSONObject) JSON.toJSON(institute);
		return simplePost("/institute/add", params);
	}
	
	/**
	 * 增加一个用户
	 */
	public CenterResponse addUser(User user) throws Exception{
		JSONObject params = (JSONObject) JSON.toJSON(user);
		return simplePost("/user/add", params);
	}
	
	/**
	 * Same as updateFile with no fid, so the request carries only the file and filename parts.
	 */
	public CenterResponse uploadFile(InputStream in,String filename)throws Exception{
		return updateFile(null, in, filename);
	}
	
	/**
	 * Every upload first gets a new token through a separate signed simplePost, so it costs two
	 * requests; if token generation fails, getToken returns null and the URL ends in
	 * "_token=null".
	 */
	public CenterResponse updateFile(String fid,InputStream in,String filename)throws Exception{
    	String token = getToken();
    	String url = getCenterServer()+"/file/upload?"+TOKEN_KEY+"="+token;  
        HttpPost post = new HttpPost(url);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create(); 
        builder.setCharset(Charset.forName("UTF-8"));
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.addBinaryBody("file" , in, ContentType.DEFAULT_BINARY, filename);      
        //解决中文乱码  
        ContentType contentType = ContentType.create("text/plain",Charset.forName("UTF-8")); 
        // fid and filename are added as extra text parts only when they are non-empty; the file
        // part always carries filename as its own name.
        if(fid!=null&&!fid.equals("")){
        	builder.addTextBody("fid",fid,contentType);  
        }
        if(filename!=null&&!filename.equals("")){
        	builder.addTextBody("filename",filename,contentType);  
        }
        HttpEntity entity = builder.build();
        post.setEntity(entity);
        JSONObject result = execute(post, JSONObject.class);
    	return JSONObject.toJavaObject(result, CenterResponse.class);
	}
	
    /**
     * The fid is URL-encoded and the token is appended unchanged. MyHttpDelete is used because
     * execute accepts only entity-enclosing requests.
     */
    public CenterResponse deleteFile(String fid) throws Exception{
    	String token = getToken();
    	String url = getCenterServer()+"/file/delete?fid="+encodeParam(fid)+"&"+TOKEN_KEY+"="+token;
    	MyHttpDelete httpDelete = new MyHttpDelete(url);
    	JSONObject result = execute(httpDelete, JSONObject.class);
    	return JSONObject.toJavaObject(result, CenterResponse.class);
    }
    
    /**
     * fid is added only when the caller's query has no fid parameter, detected by a leading "fid="
     * or by "&fid=". For example, fid "a b" with query "w=100" gives "fid=a+b&w=100". The browser
     * is redirected to the show URL, so the file bytes never pass through this client, and success
     * is always true.
     */
    public CenterResponse getFile(String fid,String queryString,HttpServletResponse response) throws Exception{
    	if(queryString==null||queryString.equals("")){
    		queryString = "fid="+encodeParam(fid);
    	}else{
    		if(!queryString.contains("&fid=")&&!queryString.startsWith("fid=")){
    			queryString = "fid="+encodeParam(fid)+"&"+queryString;
    		}
    	}
    	String token = getToken();
    	String url = getCenterServer()+"/file/show?"+queryString+"&"+TOKEN_KEY+"="+token;
    	response.sendRedirect(url);
    	CenterResponse resp = new CenterResponse();
    	resp.setSuccess(true);
        return resp;
    }
    
    /**
     * Builds the query the same way, but this client downloads the file itself and streams it into
     * out; success is true only when the final response after redirects is 200.
     */
    public CenterResponse getFile(String fid,String queryString,OutputStream out) throws Exception{
    	if(queryString==null||queryString.equals("")){
    		queryString = "fid="+encodeParam(fid);
    	}else{
    		if(!queryString.contains("&fid=")&&!queryString.startsWith("fid=")){
    			queryString = "fid="+encodeParam(fid)+"&"+queryString;
    		}
    	}
    	String token = getToken();
    	String url = getCenterServer()+"/file/show?"+queryString+"&"+TOKEN_KEY+"="+token;
    	// queryString is passed again because getLittleFile appends it to every redirect target.
    	JSONObject result = getFile(url, queryString, null, null, out);
    	return JSONObject.toJavaObject(result, CenterResponse.class);
    }
    
    /**
     * A null value stays null, and string joining then writes it as "fid=null".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException{
    	return value==null ? null : URLEncoder.encode(value, "UTF-8");
    }
    
    /**
     * Creates the class through its no-argument constructor and binds it to this client, so every
     * call returns a new instance that shares this client's settings and pool.
     */
    public <T extends BaseAPI> T api(Class<T> clazz) throws Exception{
    	T api = clazz.newInstance();
    	api.setCenterClient(this);
    	return api;
    }
    
	/**
	 * Builds a client over the shared pool for each call and reads the whole body as a String.
	 * Depending on clazz, it returns that text, a parsed JSONObject, or the JSON mapped onto
	 * clazz. Closing the content and releasing the connection returns the connection to the pool.
	 */
	private <T> T execute(HttpEntityEnclosingRequestBase requestBase,Class<T> clazz) throws IOException{
		T result = null;
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(cm).build();
		HttpResponse response = client.execute(requestBase);
		HttpEntity entity = response.getEntity();
		if(String.class.isAssignableFrom(clazz)){
			result = (T) EntityUtils.toString(entity);
		}else if(JSONObject.class.isAssignableFrom(clazz)){
			result = (T) JSONObject.parseObject(EntityUtils.toString(entity));
		}else{
			JSONObject jsonobj = JSONObject.parseObject(EntityUtils.toString(entity));
			result = (T) JSONObject.toJavaObject(jsonobj, clazz);
		}
    	entity.getContent().close(); 
    	requestBase.releaseConnection();
		return result;
	}
	
	/**
	 * Same flow as the typed execute, but returns the raw body bytes.
	 */
	private byte[] execute(HttpEntityEnclosingRequestBase requestBase) throws IOException{
		byte[] result = null;
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(cm).build();
		HttpResponse response = client.execute(requestBase);
		HttpEntity entity = response.getEntity();
		result = EntityUtils.toByteArray(entity);
    	entity.getContent().close(); 
    	requestBase.releaseConnection();
		return result;
	}
    
    /**
     * Follows redirects by hand because the request has them disabled. While the status starts
     * with 3, it consumes the previous body so the connection can be reused and resends to the
     * Location header with queryString added. The result gets the final response and success,
     * which is true only for 200. When resp is given, every upstream header is copied to it, and
     * the body is streamed into out whatever the status.
     */
    private JSONObject getLittleFile(HttpEntityEnclosingRequestBase requestBase,String queryString,HttpServletResponse resp,OutputStream out) throws Exception{   	
		JSONObject result = new JSONObject();
		CloseableHttpClient client = HttpClients.custom().setConnectionManager(cm).build();
		try {
			HttpResponse response = null;
			HttpEntity entity = null;
			//跟随重定向，直到拿到非3xx响应
			int statusCode = 0;
			do{
				if(response!=null){
					EntityUtils.consume(entity);
					String newUrl = response.getFirstHeader("location").getValue()+"?"+queryString;
					requestBase.setURI(URI.create(newUrl));
				}
				response = client.execute(requestBase);
				entity = response.getEntity();
				statusCode = response.getStatusLine().getStatusCode();
			}while(String.valueOf(statusCode).startsWith("3"));
			result.put("response", response);
			result.put("success", statusCode == HttpStatus.SC_OK);
			if(resp!=null){
				Header[] headers = response.getAllHeaders();
				for(Header h : headers){
					resp.addHeader(h.getName(), h.getValue());
				}
			}
			getByteFromEntity(entity, out);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			result.put("success", false);
		} finally{
			// Runs even when streaming fails, so the pooled connection is always handed back.
			requestBase.releaseConnection();
		}
		return result;
    }
    
    /**
     * Copies in 1 KB chunks until end of stream, then flushes; out is not closed, so the caller
     * still owns it.
     */
    private void getByteFromEntity(HttpEntity entity,OutputStream out) throws Exception{
		InputStream in = entity.getContent();
		byte[] bytes = new byte[1024];
		int readSize = 0;
		while((readSize = in.read(bytes))!=-1){
			out.write(bytes, 0, readSize);
		}
		out.flush();
    }
    
    /**
     * Automatic redirects are off so that getLittleFile can add queryString on each hop. A
     * non-empty paramsMap is form-encoded into the GET body using each value's toString, so a null
     * value throws.
     */
    private JSONObject getFile(String url, String queryString, Map<String, Object> paramsMap, HttpServletResponse resp,OutputStream out) throws Exception{  	
    	MyHttpGet httpGet = new MyHttpGet(url);
    	RequestConfig.Builder builder = RequestConfig.custom();
    	builder.setRedirectsEnabled(false);
    	RequestConfig config = builder.build();
    	httpGet.setConfig(config);
		if(paramsMap!=null&&paramsMap.size()>0){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			Set<String> keySet = paramsMap.keySet();
			for(Object key : keySet){
				params.add(new BasicNameValuePair(key.toString(), paramsMap.get(key).toString()));
			}
			httpGet.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
		}
		return getLittleFile(httpGet, queryString, resp, out);
    }
    
	/**
	 * 传入key，发过来，
	 * 生成一个新的，无密钥的bizTokenStr
	 * @param bt
	 * @param timeout
	 * @param useCount
	 */
	private String getToken(BizToken bt,long timeout,long useCount) throws Exception{
		Map params = new HashMap();
		params.put("bizName",bt.name());
		CenterResponse result = simplePost("/token/generate", params);
		if(result.isSuccess()){
			return result.getData().getString("token");
		}
		return null;
	}
	
	/**
	 * Every file operation uses the DEFAULT business token.
	 */
	private String getToken() throws Exception{
		return getToken(BizToken.DEFAULT,30000,1);
	}

	/**
	 * Like addUser, the serialized Sms goes through the Map overload, here to /sms/sendSms.
	 */
	public CenterResponse sendSms(Sms sms) throws Exception{
		JSONObject params = (JSONObject) JSON.toJSON(sms);
		return simplePost("/sms/sendSms", params);
	}
    
}
