/*
 * Stand-in for the management console (a server that commands client machines), written from
 * the client's protocol (KingCloudAndV8Service.V8Http / V8UpLoad / initResult, V8Info.ProtoHead,
 * ParseUtil, Protocol).
 *
 * TCP: every packet is the 32-byte ProtocolHeader ("KAN5.0" magic, then six ints low byte first:
 * ptlId, ptlType, bodySize, counter, checkSum, reserver) followed by bodySize bytes of JSON. Each
 * received packet is recorded and answered with exactly one packet (the client reads only after it
 * writes, takes whatever is available, and parses it as one packet):
 *   1  register        -> type 2, {"kptl_v5":{"KANClientRegister":{"result":"1","key":"<new key>"}}}
 *   6  version report  -> type 2, {"kptl_v5":{"KANUpdateFinishFeedBack":{"result":"1"}}}
 *   21 heartbeat       -> type 2, {"kptl_v5":{"KANUpdateClientStaInfo":{"result":"1"}}}
 *   14 update path     -> type 2, {"kptl_v5":{"KANGetUpdatePath":{"result":"1","updatePath":..}}}
 *   3  scan finished   -> type 2, {"kptl_v5":{"KANScanFinishFeedback":{"result":"1"}}}
 *   4  virus report    -> type 2, {"kptl_v5":{"KANVirusInfoFeedback":{"result":"1"}}}
 * A queued command (scan notify: type 1, id 0, body "x#03#y"; message: type 4, id 0,
 * {"kptl_v5":{"KANSendMessage":{"Title":..,"Content":{"Message":..}}}}) goes out instead of the
 * normal answer to the next packet received on any connection.
 *
 * HTTP: serves a folder (GET, files by path, 404 when missing) on port 80 of the same address.
 */
package standin;

import com.drarivik.policemanageconsole.bean.ProtocolHeader;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class ConsoleStandIn {

	public static final int HEADER_SIZE = 32;
	public static final int HTTP_PORT = 80;

	public static final int TYPE_COMMAND = 1;
	public static final int TYPE_RESPONSE = 2;
	public static final int TYPE_MESSAGE = 4;

	public static final int ID_NOTIFY = 0;
	public static final int ID_REGISTER = 1;
	public static final int ID_SCAN_FINISH = 3;
	public static final int ID_VIRUS_INFO = 4;
	public static final int ID_VERSION_REPORT = 6;
	public static final int ID_UPDATE_PATH = 14;
	public static final int ID_HEARTBEAT = 21;

	/** Body of the scan notify; the client takes the middle part ("03") of the '#'-split text. */
	public static final String SCAN_NOTIFY_BODY = "x#03#y";

	private static final int MAX_BODY = 16 * 1024 * 1024;

	/** One packet, received from or sent to a client. */
	public static final class Packet {
		public final int connection;
		public final int ptlId;
		public final int ptlType;
		public final int bodySize;
		public final int counter;
		public final int checkSum;
		public final int reserver;
		public final boolean magicOk;
		public final String body;
		public final long timeMillis;

		Packet(int connection, ProtocolHeader h, boolean magicOk, String body) {
			this.connection = connection;
			this.ptlId = h.getPtlId();
			this.ptlType = h.getPtlType();
			this.bodySize = h.getBodySize();
			this.counter = h.getCounter();
			this.checkSum = h.getCheckSum();
			this.reserver = h.getReserver();
			this.magicOk = magicOk;
			this.body = body;
			this.timeMillis = System.currentTimeMillis();
		}

		@Override
		public String toString() {
			return "Packet[conn=" + connection + ", ptlId=" + ptlId + ", ptlType=" + ptlType
					+ ", bodySize=" + bodySize + (magicOk ? "" : ", BAD MAGIC") + ", body=" + body + "]";
		}
	}

	private final String host;
	private final int tcpPort;
	private final ServerSocket serverSocket;
	private final HttpServer httpServer;
	private final ExecutorService httpExecutor;
	private final File httpRoot;
	private final Thread acceptThread;

	private final Object lock = new Object();
	private final List<Packet> received = new ArrayList<Packet>();
	private final List<Packet> sent = new ArrayList<Packet>();
	private final List<String> httpRequests = new ArrayList<String>();
	private final Deque<byte[]> queue = new ArrayDeque<byte[]>();
	private final List<Socket> clients = new ArrayList<Socket>();
	private final List<Thread> clientThreads = new ArrayList<Thread>();
	private String lastKey;
	private final String updatePath;
	private volatile boolean stopped;
	/** When set, files are sent chunked, without a Content-Length, as some web servers do. */
	public volatile boolean unsized;
	private int connectionCount;

	private ConsoleStandIn(String host, int tcpPort, File httpRoot) throws IOException {
		this.host = host;
		this.httpRoot = httpRoot;
		this.updatePath = "http://" + host + "/mobiletools/androidupdate/";
		InetAddress addr = InetAddress.getByName(host);
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		try {
			ss.bind(new InetSocketAddress(addr, tcpPort), 50);
		} catch (IOException e) {
			ss.close();
			throw e;
		}
		this.serverSocket = ss;
		this.tcpPort = ss.getLocalPort();
		HttpServer hs = null;
		ExecutorService ex = null;
		if (httpRoot != null) {
			try {
				hs = HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 50);
			} catch (IOException e) {
				ss.close();
				throw e;
			}
			hs.createContext("/", this::serveFile);
			ex = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "console-standin-http");
				t.setDaemon(true);
				return t;
			});
			hs.setExecutor(ex);
			hs.start();
		}
		this.httpServer = hs;
		this.httpExecutor = ex;
		this.acceptThread = new Thread(this::acceptLoop, "console-standin-accept-" + this.tcpPort);
		this.acceptThread.setDaemon(true);
		this.acceptThread.start();
	}

	/**
	 * Starts the console: TCP on host:tcpPort (0 = any free port, see tcpPort()), and, when
	 * httpRoot is not null, HTTP on host:80 serving that folder.
	 */
	public static ConsoleStandIn start(String host, int tcpPort, File httpRoot) throws IOException {
		return new ConsoleStandIn(host, tcpPort, httpRoot);
	}

	/** Closes the server sockets, every client socket and the HTTP server; waits for the threads. */
	public void stop() {
		stopped = true;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		List<Socket> socks;
		List<Thread> threads;
		synchronized (lock) {
			socks = new ArrayList<Socket>(clients);
			threads = new ArrayList<Thread>(clientThreads);
			lock.notifyAll();
		}
		for (Socket s : socks) {
			closeQuietly(s);
		}
		if (httpServer != null) {
			httpServer.stop(0);
			httpExecutor.shutdownNow();
		}
		joinQuietly(acceptThread);
		for (Thread t : threads) {
			joinQuietly(t);
		}
	}

	/** The TCP port actually bound. */
	public int tcpPort() {
		return tcpPort;
	}

	// ---------------------------------------------------------------- recorded traffic

	/** A snapshot of every packet received so far, in order. */
	public List<Packet> received() {
		synchronized (lock) {
			return new ArrayList<Packet>(received);
		}
	}

	/** A snapshot of the packets received with this ptlId, in order. */
	public List<Packet> received(int ptlId) {
		synchronized (lock) {
			List<Packet> out = new ArrayList<Packet>();
			for (Packet p : received) {
				if (p.ptlId == ptlId) {
					out.add(p);
				}
			}
			return out;
		}
	}

	/** How many packets with this ptlId have been received. */
	public int count(int ptlId) {
		return received(ptlId).size();
	}

	/** A snapshot of every packet sent so far (answers and commands), in order. */
	public List<Packet> sent() {
		synchronized (lock) {
			return new ArrayList<Packet>(sent);
		}
	}

	/** The paths of the HTTP requests received so far (as requested, with any query). */
	public List<String> httpRequests() {
		synchronized (lock) {
			return new ArrayList<String>(httpRequests);
		}
	}

	/** The last host key issued in a register answer, or null when none yet. */
	public String lastKey() {
		synchronized (lock) {
			return lastKey;
		}
	}

	// ---------------------------------------------------------------- commands

	/** Queues a scan notify (type 1, id 0, body "x#03#y") as the answer to the next packet. */
	public void queueScan() {
		enqueue(packet(ID_NOTIFY, TYPE_COMMAND, 0, SCAN_NOTIFY_BODY));
	}

	/** Queues a message (type 4, id 0, KANSendMessage with Title and Content.Message). */
	public void queueMessage(String title, String message) {
		JsonObject content = new JsonObject();
		content.addProperty("Message", message);
		JsonObject send = new JsonObject();
		send.addProperty("Title", title);
		send.add("Content", content);
		enqueue(packet(ID_NOTIFY, TYPE_MESSAGE, 0, wrap("KANSendMessage", send)));
	}

	private void enqueue(byte[] pkt) {
		synchronized (lock) {
			queue.addLast(pkt);
			lock.notifyAll();
		}
	}

	// ---------------------------------------------------------------- TCP

	private void acceptLoop() {
		while (!stopped) {
			Socket s;
			try {
				s = serverSocket.accept();
			} catch (IOException e) {
				if (!stopped) {
					log("accept failed: " + e);
				}
				break;
			}
			final int conn;
			synchronized (lock) {
				if (stopped) {
					closeQuietly(s);
					break;
				}
				conn = ++connectionCount;
				clients.add(s);
			}
			try {
				s.setTcpNoDelay(true);
				s.setKeepAlive(true);
			} catch (IOException ignored) {
			}
			log("connection " + conn + " from " + s.getRemoteSocketAddress());
			final Socket sock = s;
			Thread t = new Thread(() -> serve(conn, sock), "console-standin-conn-" + conn);
			t.setDaemon(true);
			synchronized (lock) {
				clientThreads.add(t);
			}
			t.start();
		}
	}

	private void serve(int conn, Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (!stopped) {
				byte[] head = new byte[HEADER_SIZE];
				try {
					in.readFully(head);
				} catch (EOFException eof) {
					break;
				}
				ProtocolHeader h = new ProtocolHeader().parseProtocolHeader(head);
				boolean magicOk = magicOk(head);
				int size = h.getBodySize();
				if (size < 0 || size > MAX_BODY) {
					log("connection " + conn + ": bad body size " + size + ", closing");
					break;
				}
				byte[] body = new byte[size];
				in.readFully(body);
				Packet p = new Packet(conn, h, magicOk, new String(body, StandardCharsets.UTF_8));
				byte[] reply;
				synchronized (lock) {
					received.add(p);
					reply = queue.pollFirst();
					if (reply == null) {
						reply = answer(p);
					}
					lock.notifyAll();
				}
				log("<- " + p);
				if (reply != null) {
					out.write(reply);
					out.flush();
					Packet sp = parse(conn, reply);
					synchronized (lock) {
						sent.add(sp);
						lock.notifyAll();
					}
					log("-> " + sp);
				}
			}
		} catch (IOException e) {
			if (!stopped) {
				log("connection " + conn + " ended: " + e);
			}
		} finally {
			closeQuietly(s);
			synchronized (lock) {
				clients.remove(s);
			}
		}
	}

	/** The normal answer to a received packet (called under lock); null when it has none. */
	private byte[] answer(Packet p) {
		JsonObject o = new JsonObject();
		o.addProperty("result", "1");
		String name;
		switch (p.ptlId) {
			case ID_REGISTER:
				String key = UUID.randomUUID().toString();
				lastKey = key;
				o.addProperty("key", key);
				name = "KANClientRegister";
				break;
			case ID_VERSION_REPORT:
				name = "KANUpdateFinishFeedBack";
				break;
			case ID_HEARTBEAT:
				name = "KANUpdateClientStaInfo";
				break;
			case ID_UPDATE_PATH:
				o.addProperty("updatePath", updatePath);
				name = "KANGetUpdatePath";
				break;
			case ID_SCAN_FINISH:
				name = "KANScanFinishFeedback";
				break;
			case ID_VIRUS_INFO:
				name = "KANVirusInfoFeedback";
				break;
			default:
				return null;
		}
		return packet(p.ptlId, TYPE_RESPONSE, p.counter, wrap(name, o));
	}

	private static String wrap(String name, JsonObject inner) {
		JsonObject kan = new JsonObject();
		kan.add(name, inner);
		JsonObject root = new JsonObject();
		root.add("kptl_v5", kan);
		return root.toString();
	}

	/** Header (body size in UTF-8 bytes, checkSum = last body byte as the client does) + body. */
	private static byte[] packet(int ptlId, int ptlType, int counter, String body) {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		int check = b.length == 0 ? 0 : b[b.length - 1];
		ProtocolHeader h = new ProtocolHeader(ptlId, ptlType, b.length, counter, check, 0);
		byte[] head = h.combineByteArr(h);
		byte[] all = new byte[HEADER_SIZE + b.length];
		System.arraycopy(head, 0, all, 0, HEADER_SIZE);
		System.arraycopy(b, 0, all, HEADER_SIZE, b.length);
		return all;
	}

	private static Packet parse(int conn, byte[] pkt) {
		byte[] head = Arrays.copyOf(pkt, HEADER_SIZE);
		ProtocolHeader h = new ProtocolHeader().parseProtocolHeader(head);
		String body = new String(pkt, HEADER_SIZE, pkt.length - HEADER_SIZE, StandardCharsets.UTF_8);
		return new Packet(conn, h, magicOk(head), body);
	}

	private static boolean magicOk(byte[] head) {
		byte[] magic = {'K', 'A', 'N', '5', '.', '0'};
		for (int i = 0; i < magic.length; i++) {
			if (head[i] != magic[i]) {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- HTTP

	private void serveFile(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			synchronized (lock) {
				httpRequests.add(uri.toString());
				lock.notifyAll();
			}
			String method = ex.getRequestMethod();
			if (!"GET".equalsIgnoreCase(method)) {
				log("HTTP " + method + " " + uri + " -> 405");
				ex.sendResponseHeaders(405, -1);
				return;
			}
			File f = resolve(uri.getPath());
			if (f == null || !f.isFile()) {
				log("HTTP " + method + " " + uri + " -> 404");
				byte[] msg = "not found".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(404, msg.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(msg);
				}
				return;
			}
			byte[] data = Files.readAllBytes(f.toPath());
			log("HTTP " + method + " " + uri + " -> 200 (" + data.length + " bytes)");
			ex.sendResponseHeaders(200, data.length == 0 ? -1 : unsized ? 0 : data.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		} finally {
			ex.close();
		}
	}

	/** The file under httpRoot for a URL path, or null when it would leave the folder. */
	private File resolve(String path) throws IOException {
		if (path == null) {
			return null;
		}
		File root = httpRoot.getCanonicalFile();
		String rel = path.startsWith("/") ? path.substring(1) : path;
		File f = new File(root, rel).getCanonicalFile();
		String r = root.getPath();
		if (!f.getPath().equals(r) && !f.getPath().startsWith(r + File.separator)) {
			return null;
		}
		return f;
	}

	// ---------------------------------------------------------------- helpers

	private void log(String s) {
		System.out.println("[console " + host + ":" + tcpPort + "] " + s);
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	private static void joinQuietly(Thread t) {
		try {
			t.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * host tcpPort [folder]. Prints what it receives and runs until killed. Lines on stdin:
	 * "scan" queues a scan notify, "msg TITLE|MESSAGE" queues a message, "key" prints the last key.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: ConsoleStandIn host tcpPort [folder]");
			System.exit(2);
		}
		File root = args.length > 2 ? new File(args[2]) : null;
		final ConsoleStandIn c = start(args[0], Integer.parseInt(args[1]), root);
		Runtime.getRuntime().addShutdownHook(new Thread(c::stop));
		System.out.println("console stand-in on " + args[0] + ":" + c.tcpPort()
				+ (root != null ? ", HTTP on " + args[0] + ":" + HTTP_PORT + " serving " + root : ""));
		BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.equals("scan")) {
				c.queueScan();
				System.out.println("scan notify queued");
			} else if (line.startsWith("msg ")) {
				String rest = line.substring(4);
				int bar = rest.indexOf('|');
				String title = bar < 0 ? rest : rest.substring(0, bar);
				String msg = bar < 0 ? "" : rest.substring(bar + 1);
				c.queueMessage(title, msg);
				System.out.println("message queued");
			} else if (line.equals("key")) {
				System.out.println("last key: " + c.lastKey());
			} else if (!line.isEmpty()) {
				System.out.println("commands: scan | msg TITLE|MESSAGE | key");
			}
		}
		// stdin closed: keep serving until killed.
		Thread.currentThread().join();
	}
}
