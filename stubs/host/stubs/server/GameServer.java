/*
 * Stand-in for the game's own web server (m.cardgames.example and m.example), which can't be had
 * here. A small HTTP server on the loopback address; start() makes the JDK send every plain http
 * request through it as a proxy (http.proxyHost/http.proxyPort), so the code's own URLs reach it.
 * https requests go through a CONNECT tunnel (https.proxyHost/https.proxyPort) to the same handler
 * served over TLS with the self-signed certificate of m.cardgames.example in server.p12, which
 * start() makes the JDK's https connections trust. The update check is answered over https only.
 * It answers what GameView and OptionsDialog3 send and read: the update check, the solution of a
 * deal, the statistics export/import by code, and the rating, app-reward and solvable-game reports.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class GameServer {
	private static HttpServer server;
	private static HttpsServer secure;
	private static ServerSocket tunnel;
	private static SSLSocketFactory plainFactory;
	private static String update;
	private static final Map<Integer, String> solutions = new ConcurrentHashMap<Integer, String>();
	private static final Map<String, byte[]> stats = new ConcurrentHashMap<String, byte[]>();
	private static int lastCode = 100000;

	/** Starts on an ephemeral loopback port and points the JDK's http proxy at it. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		System.setProperty("http.proxyHost", loopback.getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

		SSLContext tls;
		try (InputStream in = new FileInputStream("stubs/host/stubs/server/server.p12")) {
			char[] password = "gameserver".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		}
		catch (Exception e) {
			throw new IOException(e);
		}
		secure = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", GameServer::handle);
		secure.start();
		plainFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		tunnel = new ServerSocket(0, 0, loopback);
		final ServerSocket listening = tunnel;
		final int securePort = secure.getAddress().getPort();
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = listening.accept();
					Thread connect = new Thread(() -> connect(client, securePort));
					connect.setDaemon(true);
					connect.start();
				}
			}
			catch (IOException closed) {
			}
		});
		accept.setDaemon(true);
		accept.start();
		System.setProperty("https.proxyHost", loopback.getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	/** Answers a CONNECT with 200 and then relays the bytes both ways to the https server. */
	private static void connect(Socket client, int securePort) {
		try (Socket target = new Socket(InetAddress.getLoopbackAddress(), securePort); client) {
			InputStream in = client.getInputStream();
			int last = 0;
			for (int c; last != 0x0d0a0d0a && (c = in.read()) != -1; )
				last = last << 8 | c;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> {
				try {
					target.getInputStream().transferTo(client.getOutputStream());
					client.shutdownOutput();
				}
				catch (IOException closed) {
				}
			});
			back.setDaemon(true);
			back.start();
			in.transferTo(target.getOutputStream());
			target.shutdownOutput();
			back.join();
		}
		catch (Exception closed) {
		}
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		server = null;
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		secure.stop(0);
		secure = null;
		try {
			tunnel.close();
		}
		catch (IOException e) {
		}
		tunnel = null;
		HttpsURLConnection.setDefaultSSLSocketFactory(plainFactory);
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		update = null;
		solutions.clear();
		stats.clear();
	}

	/** The update check offers this version to apps whose version code is below versionCode. */
	public static void offerUpdate(int versionCode, String version, boolean mandatory, String url) {
		update = versionCode + " " + version + " " + (mandatory ? 1 : 0) + " " + url;
	}

	/** Lines "deal count from to card ...": the solution answered for each deal. */
	public static void loadSolutions(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath())) {
			line = line.trim();
			int space = line.indexOf(' ');
			if (space > 0)
				solutions.put(Integer.parseInt(line.substring(0, space)), line.substring(space + 1).trim());
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		if (host == null)
			host = "";
		host = host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (host.equals("m.cardgames.example")) {
			if (path.startsWith("/checkupdate/") && exchange instanceof HttpsExchange)
				answer(exchange, 200, checkUpdate(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/solution/freecell"))
				answer(exchange, 200, solution(form(body, "data")).getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/rate.jsp") || path.equals("/campain/app.jsp") || path.equals("/solvable_games.jsp"))
				answer(exchange, 200, new byte[0]);
			else
				answer(exchange, 404, new byte[0]);
		}
		else if (host.equals("m.example") && path.equals("/stats/export/")) {
			// int 4, int 1, int length, then the statistics as Solitaire.saveStats writes them
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
			in.readInt();
			in.readInt();
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			String code;
			synchronized (GameServer.class) {
				code = String.valueOf(++lastCode);
			}
			stats.put(code, data);
			answer(exchange, 200, (code + "\n").getBytes(StandardCharsets.UTF_8));
		}
		else if (host.equals("m.example") && path.equals("/stats/import/")) {
			// int 4, int 1, then the code as written by writeUTF
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
			in.readInt();
			in.readInt();
			byte[] data = stats.get(in.readUTF().trim());
			if (data != null)
				answer(exchange, 200, data);
			else
				answer(exchange, 404, new byte[0]);
		}
		else
			answer(exchange, 404, new byte[0]);
	}

	private static String checkUpdate(String query) {
		int versionCode = 0;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("vCode="))
				versionCode = Integer.parseInt(pair.substring(6));
		}
		String offer = update;
		if (offer == null)
			return "0\n";
		int space = offer.indexOf(' ');
		if (Integer.parseInt(offer.substring(0, space)) <= versionCode)
			return "0\n";
		return "1 " + offer.substring(space + 1) + "\n";
	}

	// requestSolution sends "1 " + key (5 hex digits) + stamp (5 hex digits) + mode + bits, where
	// key = deal ^ 0xffaff ^ stamp; deals run 1 to 1000000, so key always fits 5 hex digits.
	private static String solution(String data) {
		if (data == null || !data.startsWith("1 ") || data.length() < 12)
			return "0\n";
		int key = Integer.parseInt(data.substring(2, 7), 16);
		int stamp = Integer.parseInt(data.substring(7, 12), 16);
		String line = solutions.get(key ^ 0xffaff ^ stamp);
		return (line != null ? line : "0") + "\n";
	}

	private static String form(byte[] body, String name) {
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith(name + "="))
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		}
		return null;
	}

	private static void answer(HttpExchange exchange, int code, byte[] data) throws IOException {
		exchange.sendResponseHeaders(code, data.length > 0 ? data.length : -1);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
