/*
 * Stand-in for the cloud file-lookup server that NetDetect.FileSignNetDetect queries
 * (HTTP POST /query3 on port 80 of the cloud host; stubs/hosts points the host names at
 * 127.0.0.2). A request is one KfcFastQueryFileInfo: the 25-byte KfcNetRequestHeader (data size,
 * CRC32 of the data, channel, version, 16-byte user UUID, ints and shorts low byte first), then
 * the 16-byte fingerprint and the 2-byte file type. The answer is one KfcDetectResult record in
 * its toBytes layout: uStatus 3 with the virus name for a fingerprint in the list it was given,
 * else uStatus 1. A request that does not have that layout (or a wrong size or CRC) gets 400.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welritra.mobile.android.md5.datatype.KfcDetectResult;
import com.welritra.mobile.android.md5.util.ToolsUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

public class CloudStandIn {

	public static final String QUERY_PATH = "/query3";

	private static final int HEADER_SIZE = 25;
	private static final int DATA_SIZE = 18;
	private static final int SIGN_SIZE = 16;
	private static final int STATUS_NORMAL = 1;
	private static final int STATUS_VIRUS = 3;

	private final HttpServer server;
	private final Map<String, String> bad;

	private CloudStandIn(HttpServer server, Map<String, String> bad) {
		this.server = server;
		this.bad = bad;
	}

	/**
	 * Starts answering on host:port. bad maps a lowercase hex fingerprint to its virus name.
	 */
	public static CloudStandIn start(String host, int port, Map<String, String> bad) throws IOException {
		Map<String, String> list = new HashMap<String, String>();
		if (bad != null) {
			for (Map.Entry<String, String> e : bad.entrySet()) {
				list.put(e.getKey().toLowerCase(), e.getValue());
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
		final CloudStandIn standIn = new CloudStandIn(server, Collections.unmodifiableMap(list));
		server.createContext(QUERY_PATH, exchange -> standIn.handle(exchange));
		server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!QUERY_PATH.equals(exchange.getRequestURI().getPath())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			byte[] request = readAll(exchange.getRequestBody());
			String fingerprint = parseFingerprint(request);
			if (fingerprint == null) {
				exchange.sendResponseHeaders(400, -1);
				return;
			}

			KfcDetectResult result = new KfcDetectResult();
			String virusName = bad.get(fingerprint);
			if (virusName != null) {
				result.setuStatus(STATUS_VIRUS);
				result.setPszVirusName(virusName);
			} else {
				result.setuStatus(STATUS_NORMAL);
			}
			result.setuDataSize(result.getSize());
			byte[] reply = result.toBytes();

			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.flush();
		} finally {
			exchange.close();
		}
	}

	/**
	 * The lowercase hex fingerprint of a well-formed query, else null.
	 */
	private static String parseFingerprint(byte[] request) {
		if (request.length != HEADER_SIZE + DATA_SIZE) {
			return null;
		}
		ByteBuffer bb = ByteBuffer.wrap(request).order(ByteOrder.LITTLE_ENDIAN);
		int dataSize = bb.getShort(0) & 0xffff;
		int crc = bb.getInt(2);
		if (dataSize != DATA_SIZE) {
			return null;
		}
		CRC32 crc32 = new CRC32();
		crc32.update(request, HEADER_SIZE, DATA_SIZE);
		if ((int) crc32.getValue() != crc) {
			return null;
		}
		byte[] sign = Arrays.copyOfRange(request, HEADER_SIZE, HEADER_SIZE + SIGN_SIZE);
		return new String(ToolsUtils.MD5ByteToChar(sign)).toLowerCase();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int read;
		while ((read = in.read(buf)) != -1) {
			bytes.write(buf, 0, read);
		}
		return bytes.toByteArray();
	}

	/**
	 * args: host port listfile; the list file has one "hexfingerprint name" a line (blank lines
	 * and lines starting with # are skipped).
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.err.println("usage: CloudStandIn host port listfile");
			System.exit(2);
		}
		Map<String, String> bad = new HashMap<String, String>();
		try (BufferedReader reader = Files.newBufferedReader(Paths.get(args[2]), StandardCharsets.UTF_8)) {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\s+", 2);
				bad.put(parts[0].toLowerCase(), parts.length > 1 ? parts[1].trim() : "");
			}
		}
		start(args[0], Integer.parseInt(args[1]), bad);
		System.out.println("cloud stand-in on http://" + args[0] + ":" + args[1] + QUERY_PATH
				+ " with " + bad.size() + " listed fingerprints");
	}

}
