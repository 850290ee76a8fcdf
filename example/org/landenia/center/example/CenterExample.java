/*
 * Runs the client end to end against a center server. It sets the server address once, taking the
 * first argument or else localhost on port 8090, along with the node id and node type. It then
 * creates institute H001, queries institutes that match it and looks up the nodes of H001. Last,
 * it uploads one small text file, reads it back and deletes it. The fid from the upload is the
 * handle that the read and the delete need, so those steps must come after it.
 */
package org.landenia.center.example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.landenia.center.client.CenterClient;
import org.landenia.center.client.CenterResponse;
import org.landenia.center.client.api.API;
import org.landenia.center.client.bean.Institute;

/** Runs a few jobs against the center server whose address is the first argument. */
public class CenterExample {

	public static void main(String[] args) throws Exception {
		CenterClient client = new CenterClient();
		client.setCenterServer(args.length > 0 ? args[0] : "http://localhost:8090");
		client.setNodeId("N-H001");
		client.setNodeType("HOSPITAL");

		Institute institute = new Institute();
		institute.setCode("H001");
		institute.setName("First Hospital");
		System.out.println("institute created: " + client.api(API.INSTITUTE).create(institute).getData());
		System.out.println("institutes H001: " + client.api(API.INSTITUTE).query(institute, 0, 10).getData());
		System.out.println("nodes of H001: " + client.api(API.NODE).queryByCode("H001").getData());

		CenterResponse uploaded = client.uploadFile(new ByteArrayInputStream("hello center".getBytes(StandardCharsets.UTF_8)), "hello.txt");
		String fid = uploaded.getData().getString("fid");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CenterResponse shown = client.getFile(fid, null, out);
		// out holds the bytes that getFile wrote, decoded here as UTF-8, the same charset the text
		// was encoded with at upload.
		System.out.println("file " + fid + " read back (" + shown.isSuccess() + "): " + out.toString("UTF-8"));
		System.out.println("file deleted: " + client.deleteFile(fid).isSuccess());
	}
}
