/*
 * One Jetty server from CenterStub.start and one client serve every test: they are set up once
 * before all tests and stopped after them. The server keeps what the tests write in memory for the
 * whole run. Each test therefore writes under its own keys, such as institute code Q1, vipNum V-AG
 * or the document titled 病历, and its counts hold in any test order. A new test writing under those
 * keys would change the totals asserted here.
 */
package org.landenia.center.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.landenia.center.client.api.API;
import org.landenia.center.client.bean.Agreement;
import org.landenia.center.client.bean.Document;
import org.landenia.center.client.bean.Inform;
import org.landenia.center.client.bean.Institute;
import org.landenia.center.client.bean.PackageFile;
import org.landenia.center.client.bean.Sms;
import org.landenia.center.client.bean.User;
import org.landenia.center.stub.CenterStub;

import com.alibaba.fastjson.JSONObject;

/** Runs the real CenterClient against the stand-in of the center server in stubs/. */
public class CenterClientTest {

	private static Server server;
	private static CenterClient client;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets Jetty bind any free port; CenterStub.port reads the bound one back from the
		// first connector.
		server = CenterStub.start(0);
		client = new CenterClient();
		client.setCenterServer("http://localhost:" + CenterStub.port(server));
		client.setNodeId("N-H001");
		client.setNodeType("HOSPITAL");
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static byte[] bytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A null fid asks for a new file and a given fid replaces that file. The assert carries the
	 * server's message, so a failed upload says why.
	 */
	private static String upload(String fid, String text, String filename) throws Exception {
		CenterResponse r = client.updateFile(fid, new ByteArrayInputStream(bytes(text)), filename);
		assertTrue(r.getMessage(), r.isSuccess());
		return r.getData().getString("fid");
	}

	@Test
	public void loginTokenIsCheckedByTheServer() throws Exception {
		Map params = new HashMap();
		params.put("bizName", "LOGIN");
		// Only a token that the server issued should pass checkLoginToken; the made-up string
		// forged must fail.
		String token = client.simplePost("/token/generate", params).getData().getString("token");
		assertTrue(client.checkLoginToken(token).isSuccess());
		assertFalse(client.checkLoginToken("forged").isSuccess());
	}

	@Test
	public void institutesAreAddedAndQueriedWithFilterAndPaging() throws Exception {
		for (String name : new String[] { "A", "B", "C" }) {
			Institute institute = new Institute();
			institute.setCode("Q1");
			institute.setName(name);
			assertTrue(client.api(API.INSTITUTE).create(institute).getData().containsKey("id"));
		}
		Institute other = new Institute();
		other.setCode("Q2");
		other.setName("D");
		// Q2 goes through addInstitute while the three Q1 institutes go through api().create, so
		// both ways of adding are covered.
		assertTrue(client.addInstitute(other).isSuccess());

		Institute filter = new Institute();
		filter.setCode("Q1");
		// Worked example: the filter sets only code, so A, B and C match in the order they were
		// added. The arguments 1 and 1 skip A and keep one record, B, while total still counts all
		// 3.
		JSONObject page = client.api(API.INSTITUTE).query(filter, 1, 1).getData();
		assertEquals(3, page.getIntValue("total"));
		assertEquals("B", page.getJSONArray("list").getJSONObject(0).getString("name"));
		assertEquals(1, page.getJSONArray("list").size());
	}

	@Test
	public void usersAreAdded() throws Exception {
		User user = new User();
		// A non-ASCII name checks that the text survives encryption and UTF-8 both ways.
		user.setName("张三");
		user.setMobile("13800000000");
		assertEquals("张三", client.addUser(user).getData().getString("name"));
		assertEquals("13800000000", client.api(API.USER).create(user).getData().getString("mobile"));
	}

	@Test(timeout = 10000)
	public void filesAreUploadedReplacedReadRedirectedAndDeleted() throws Exception {
		String fid = upload(null, "first", "a.txt");
		// The second upload reuses the fid, so the content becomes second while the fid must stay
		// the same.
		assertEquals(fid, upload(fid, "second", "a.txt"));

		// the stand-in answers a show with a redirect; more reads than the pool's 20 connections a route,
		// through a client of its own, so that a connection leak fails this test and blocks no other
		CenterClient reader = new CenterClient();
		reader.setCenterServer(client.getCenterServer());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 25; i++) {
			// Cleared before each read, so that after the loop out holds only the last read's
			// bytes.
			out.reset();
			assertTrue(reader.getFile(fid, null, out).isSuccess());
		}
		assertEquals("second", out.toString("UTF-8"));

		String[] location = new String[1];
		// The proxy records the URL passed to sendRedirect and returns null for every other
		// method. That null only works for methods returning void or an object; a call to one
		// returning a primitive, such as isCommitted, would throw NullPointerException.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendRedirect")) {
						location[0] = (String) args[0];
					}
					return null;
				});
		// Given a servlet response, getFile is expected to redirect rather than copy, so the
		// recorded URL must itself serve the file's bytes.
		assertTrue(client.getFile(fid, null, response).isSuccess());
		try (InputStream in = new URL(location[0]).openStream()) {
			assertArrayEquals(bytes("second"), in.readAllBytes());
		}

		assertTrue(client.deleteFile(fid).isSuccess());
		// Once deleted, the fid is unknown: a second delete, a read and a replace under it must
		// all fail.
		assertFalse(client.deleteFile(fid).isSuccess());
		assertFalse(client.getFile(fid, null, new ByteArrayOutputStream()).isSuccess());
		assertFalse(client.updateFile(fid, new ByteArrayInputStream(bytes("x")), "a.txt").isSuccess());
	}

	@Test
	public void smsIsSentAndAnEmptyMobileRefused() throws Exception {
		Sms sms = new Sms();
		sms.setMobile("13800000000");
		sms.setContent("验证码 1234");
		assertTrue(client.sendSms(sms).isSuccess());
		// Empty rather than null: a blank mobile must be refused, not only an absent one.
		sms.setMobile("");
		assertFalse(client.sendSms(sms).isSuccess());
	}

	@Test
	public void informsAreCreatedAndQueried() throws Exception {
		Inform inform = new Inform();
		inform.setTitle("停诊通知");
		inform.setContent("周五停诊");
		assertTrue(client.api(API.INFORM).create(inform).isSuccess());
		Inform filter = new Inform();
		filter.setTitle("停诊通知");
		JSONObject found = client.api(API.INFORM).query(filter, 0, 10).getData();
		assertEquals("周五停诊", found.getJSONArray("list").getJSONObject(0).getString("content"));
	}

	@Test
	public void documentsAreCreatedAndQueried() throws Exception {
		Document doc = new Document();
		doc.setTitle("病历");
		doc.setFid("F-DOC");
		assertTrue(client.api(API.DOCUMENT).create(doc).isSuccess());
		// The saved document doubles as the filter, so title and fid must both match.
		JSONObject found = client.api(API.DOCUMENT).query(doc, 0, 10).getData();
		assertEquals(1, found.getIntValue("total"));
	}

	@Test
	public void nodesAreFoundByInstituteAndHospitalCode() throws Exception {
		// No test adds nodes: N-H001 and N-WJ01 come from the data the server loads at start.
		JSONObject nodes = client.api(API.NODE).queryByCode("H001").getData();
		assertEquals("N-H001", nodes.getJSONArray("list").getJSONObject(0).getString("nodeId"));
		JSONObject wj = client.api(API.NODE).queryWJByCode("H001").getData();
		assertEquals("N-WJ01", wj.getJSONArray("list").getJSONObject(0).getString("nodeId"));
		assertEquals(1, wj.getIntValue("total"));
	}

	@Test
	public void payRecordsAreFoundByVipNum() throws Exception {
		assertEquals(2, client.api(API.PAYRECORD).create("V001").getData().getIntValue("total"));
	}

	@Test
	public void theNewestAgreementIsReadBack() throws Exception {
		// Before any agreement is saved for V-AG the lookup fails; after S1 and then S2 are saved,
		// it must give S2, the one saved last.
		assertFalse(client.api(API.AGREEMENT).create("V-AG").isSuccess());
		for (String sealFid : new String[] { "S1", "S2" }) {
			Agreement agreement = new Agreement();
			agreement.setVipNum("V-AG");
			agreement.setSealFid(sealFid);
			assertTrue(client.api(API.AGREEMENT).saveSealFid(agreement).isSuccess());
		}
		assertEquals("S2", client.api(API.AGREEMENT).create("V-AG").getData().getString("sealFid"));
	}

	@Test
	public void printPackageServesTheFilesAndAnUnknownFidThrows() throws Exception {
		PackageFile a = new PackageFile();
		a.setFid(upload(null, "page one", "one.txt"));
		a.setFilename("one.txt");
		PackageFile b = new PackageFile();
		b.setFid(upload(null, "page two", "two.txt"));
		b.setFilename("two.txt");
		// The URL is expected to serve a zip that holds the files as entries in array order, each
		// named by its filename.
		String url = client.api(API.FILE).getPackageURL(new PackageFile[] { a, b });
		try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
			assertEquals("one.txt", zip.getNextEntry().getName());
			assertArrayEquals(bytes("page one"), zip.readAllBytes());
			assertEquals("two.txt", zip.getNextEntry().getName());
			assertArrayEquals(bytes("page two"), zip.readAllBytes());
		}

		// Pointing b at an fid that no upload made must make getPackageURL throw with the server's
		// message unchanged.
		b.setFid("missing");
		RuntimeException e = assertThrows(RuntimeException.class, () -> client.api(API.FILE).getPackageURL(new PackageFile[] { a, b }));
		assertEquals("unknown fid missing", e.getMessage());
	}
}
