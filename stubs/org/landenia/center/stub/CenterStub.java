/*
 * Stand-in of the center server, which is not here: a small Jetty server for the tests and the example.
 * It opens each signed call with the project's own SecretTool.deRequestSign, serves the paths that the client
 * names and keeps everything in memory; nodes and pay records come from center-data.json beside it.
 */
package org.landenia.center.stub;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.landenia.center.client.CenterRequestModel;
import org.landenia.center.client.tool.SecretTool;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CenterStub extends HttpServlet {

	private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> files = new ConcurrentHashMap<>();
	private final Map<String, JSONArray> printTokens = new ConcurrentHashMap<>();
	private final List<String> tokens = new CopyOnWriteArrayList<>();
	private final AtomicLong ids = new AtomicLong();

	public CenterStub() throws IOException {
		try (InputStream in = CenterStub.class.getResourceAsStream("/center-data.json")) {
			JSONObject data = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
			for (String table : data.keySet()) {
				tables.put(table, new CopyOnWriteArrayList<>(data.getJSONArray(table).toJavaList(JSONObject.class)));
			}
		}
	}

	/** Starts the stand-in on the given port (0: a free one) and answers the port it listens on. */
	public static Server start(int port) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(new CenterStub());
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(holder, "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.parseInt(args[0]));
		System.out.println("center stand-in listening on http://localhost:" + port(server));
		server.join();
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = req.getPathInfo();
		JSONObject answer = new JSONObject();
		try {
			if (path.startsWith("/file/") && !path.equals("/file/getPrintToken")) {
				if (file(path, req, resp, answer)) {
					return;
				}
			} else {
				answer.put("data", call(path, open(req)));
			}
			answer.put("success", true);
		} catch (StubException e) {
			resp.setStatus(e.status);
			answer.put("success", false);
			answer.put("message", e.getMessage());
		} catch (Exception e) {
			answer.put("success", false);
			answer.put("message", e.getMessage());
		}
		resp.setContentType("application/json;charset=UTF-8");
		resp.getWriter().write(answer.toJSONString());
	}

	private JSONObject open(HttpServletRequest req) throws Exception {
		String body = req.getParameter("_body");
		if (body == null) {
			throw new IllegalArgumentException("_body is missing");
		}
		return JSON.parseObject(SecretTool.deRequestSign(JSON.parseObject(body, CenterRequestModel.class)));
	}

	private JSONObject call(String path, JSONObject p) {
		switch (path) {
		case "/token/generate":
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			return new JSONObject().fluentPut("token", token).fluentPut("bizName", p.getString("bizName"));
		case "/login/checkLoginToken":
			require(tokens.contains(p.getString("token")), "token is not valid");
			return new JSONObject();
		case "/institute/add":
		case "/institute/create":
			return save("institute", p);
		case "/user/add":
		case "/user/create":
			return save("user", p);
		case "/inform/create":
			return save("inform", p);
		case "/document/create":
			return save("document", p);
		case "/agreement/saveSealFid":
			return save("agreement", p);
		case "/institute/queryList":
			return query("institute", p);
		case "/inform/query":
			return query("inform", p);
		case "/document/query":
			return query("document", p);
		case "/node/getNodeByInstituteCode":
		case "/node/getWJNodeByHospitalCode":
			return query("node", p);
		case "/payRecord/queryByVipNum":
			return query("payRecord", p);
		case "/agreement/queryNewByVipNum":
			JSONArray saved = query("agreement", p).getJSONArray("list");
			require(!saved.isEmpty(), "no agreement for vipNum " + p.getString("vipNum"));
			return saved.getJSONObject(saved.size() - 1);
		case "/sms/sendSms":
			require(!isEmpty(p.getString("mobile")) && !isEmpty(p.getString("content")), "mobile and content are required");
			System.out.println("sms to " + p.getString("mobile") + ": " + p.getString("content"));
			return new JSONObject();
		case "/file/getPrintToken":
			JSONArray list = p.getJSONArray("data");
			require(list != null && !list.isEmpty(), "no files to print");
			for (int i = 0; i < list.size(); i++) {
				String fid = list.getJSONObject(i).getString("fid");
				require(files.containsKey(fid), "unknown fid " + fid);
			}
			String printToken = UUID.randomUUID().toString();
			printTokens.put(printToken, list);
			return new JSONObject().fluentPut("token", printToken);
		default:
			throw new StubException(HttpServletResponse.SC_NOT_FOUND, "no such path " + path);
		}
	}

	/** Answers true where the answer was written already (the bytes of a file). */
	private boolean file(String path, HttpServletRequest req, HttpServletResponse resp, JSONObject answer) throws Exception {
		if (path.equals("/file/packagePrint")) {
			JSONArray list = printTokens.get(String.valueOf(req.getParameter("token")));
			if (list == null) {
				throw new StubException(HttpServletResponse.SC_NOT_FOUND, "print token is not valid");
			}
			resp.setContentType("application/zip");
			try (ZipOutputStream zip = new ZipOutputStream(resp.getOutputStream())) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject item = list.getJSONObject(i);
					JSONObject stored = files.get(item.getString("fid"));
					zip.putNextEntry(new ZipEntry(isEmpty(item.getString("filename")) ? stored.getString("filename") : item.getString("filename")));
					zip.write(stored.getBytes("bytes"));
					zip.closeEntry();
				}
			}
			return true;
		}
		if (path.startsWith("/file/stored/")) {
			JSONObject stored = files.get(path.substring("/file/stored/".length()));
			if (stored == null) {
				throw new StubException(HttpServletResponse.SC_NOT_FOUND, "unknown file " + path);
			}
			resp.setContentType("application/octet-stream");
			resp.getOutputStream().write(stored.getBytes("bytes"));
			return true;
		}
		if (!tokens.contains(req.getParameter("_token"))) {
			throw new StubException(HttpServletResponse.SC_FORBIDDEN, "token is not valid");
		}
		String fid = req.getParameter("fid");
		JSONObject stored = fid == null ? null : files.get(fid);
		switch (path) {
		case "/file/upload":
			require(fid == null || stored != null, "unknown fid " + fid);
			Part part = req.getPart("file");
			require(part != null, "file is missing");
			String filename = req.getParameter("filename");
			stored = new JSONObject().fluentPut("fid", fid == null ? UUID.randomUUID().toString() : fid)
					.fluentPut("filename", isEmpty(filename) ? part.getSubmittedFileName() : filename);
			try (InputStream in = part.getInputStream()) {
				stored.put("bytes", in.readAllBytes());
			}
			files.put(stored.getString("fid"), stored);
			answer.put("data", new JSONObject().fluentPut("fid", stored.get("fid")).fluentPut("filename", stored.get("filename")));
			return false;
		case "/file/show":
			if (stored == null) {
				throw new StubException(HttpServletResponse.SC_NOT_FOUND, "unknown fid " + fid);
			}
			// a redirect to where the file is kept, with a short body, as many servers send
			resp.setStatus(HttpServletResponse.SC_FOUND);
			resp.setHeader("Location", req.getRequestURL().toString().replace(path, "/file/stored/" + fid));
			resp.getWriter().write("moved");
			return true;
		case "/file/delete":
			require("DELETE".equals(req.getMethod()), "delete takes HTTP DELETE");
			require(files.remove(String.valueOf(fid)) != null, "unknown fid " + fid);
			return false;
		default:
			throw new StubException(HttpServletResponse.SC_NOT_FOUND, "no such path " + path);
		}
	}

	private JSONObject save(String table, JSONObject p) {
		JSONObject record = new JSONObject();
		for (String key : p.keySet()) {
			if (!key.startsWith("_")) {
				record.put(key, p.get(key));
			}
		}
		record.put("id", ids.incrementAndGet());
		tables.computeIfAbsent(table, t -> new CopyOnWriteArrayList<>()).add(record);
		return record;
	}

	/** The records whose fields equal the given ones (the _node fields, start and limit aside), paged. */
	private JSONObject query(String table, JSONObject p) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject record : tables.getOrDefault(table, new ArrayList<>())) {
			boolean match = true;
			for (String key : p.keySet()) {
				if (!key.startsWith("_") && !key.equals("start") && !key.equals("limit")) {
					match &= Objects.equals(p.getString(key), record.getString(key));
				}
			}
			if (match) {
				found.add(record);
			}
		}
		int start = Math.min(p.getIntValue("start"), found.size());
		int limit = p.containsKey("limit") ? p.getIntValue("limit") : found.size();
		return new JSONObject().fluentPut("total", found.size())
				.fluentPut("list", found.subList(start, Math.min(found.size(), start + limit)));
	}

	private static void require(boolean condition, String message) {
		if (!condition) {
			throw new StubException(HttpServletResponse.SC_OK, message);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static class StubException extends RuntimeException {

		private final int status;

		StubException(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
