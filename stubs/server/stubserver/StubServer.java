/*
 * Stand-in for the backend of the gold-trading and savings service that the app talks to.
 * It is not the real service: one small in-memory HTTP server (the JDK's com.sun.net.httpserver,
 * Gson for JSON) on 127.0.0.1 that answers every URL of com.mz.chamberlain.http.HttpUrls, doing the
 * real work on users, balances, orders and records kept in memory. Its start data (catalogue and
 * daily price history) comes from a JSON file, startdata.json beside this file by default.
 *
 * Run alone: mvn -q test-compile; then mvn -q exec:java -Dexec.mainClass=stubserver.StubServer
 *            -Dexec.classpathScope=test [-Dexec.args="port data.json"]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
	/** Port the app's default HttpUrls.ipHost points at. */
	public static final int DEFAULT_PORT = 8686;
	public static final String DEFAULT_DATA = "stubs/server/startdata.json";

	/** One server call: reads the request, changes the store, returns the reply's data (or a Reply). */
	public interface Api {
		Object call(Request req);
	}

	final Store store;
	private final HttpServer http;
	private final Map<String, Api> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().serializeNulls().create();

	public StubServer(Store store, int port) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/app/", this::serveApi);
		http.createContext("/upload/", this::serveFile);
		http.setExecutor(Executors.newFixedThreadPool(4));
		InfoApi.register(this);
		AccountApi.register(this);
		MoneyApi.register(this);
		MallApi.register(this);
		ProductApi.register(this);
	}

	/**
	 * Starts a server on the port with the start data of the given files (a later file's top-level
	 * keys, such as "users", replace the earlier ones); with none, the default start data.
	 */
	public static StubServer start(int port, String... dataFiles) throws IOException {
		if (dataFiles.length == 0) {
			dataFiles = new String[] { DEFAULT_DATA };
		}
		Path[] paths = new Path[dataFiles.length];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = Paths.get(dataFiles[i]);
		}
		StubServer server = new StubServer(Store.load(paths), port);
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** This server's own root, e.g. "http://127.0.0.1:8686/", for the absolute links a reply gives. */
	String base() {
		InetSocketAddress a = http.getAddress();
		return "http://" + a.getHostString() + ":" + a.getPort() + "/";
	}

	/** Registers a call under the path that HttpUrls gives it, e.g. "user/login". */
	void route(String path, Api api) {
		routes.put("/app/" + path, api);
	}

	/** Runs one call in-process with an unsigned form: its reply data, or the Reply.Fail it throws. */
	Object call(String path, Map<String, String> params) {
		synchronized (store) {
			return routes.get("/app/" + path).call(new Request(store, params));
		}
	}

	private void serveApi(HttpExchange ex) throws IOException {
		Reply reply;
		Api api = routes.get(ex.getRequestURI().getPath());
		if (api == null) {
			send(ex, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			Request req = new Request(store, parseForm(readAll(ex.getRequestBody())));
			req.checkSign();
			synchronized (store) {
				Object result = api.call(req);
				reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
			}
		} catch (Reply.Fail fail) {
			reply = fail.reply;
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply("500", "服务器错误", null);
		}
		Map<String, Object> body = new LinkedHashMap<>();
		Map<String, String> msg = new LinkedHashMap<>();
		msg.put("code", reply.code);
		msg.put("text", reply.text);
		body.put("msg", msg);
		body.put("data", reply.data);
		send(ex, 200, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** Uploaded avatars, placeholder pictures, HTML pages and the update package. */
	private void serveFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/upload/".length());
		byte[] bytes;
		String type;
		synchronized (store) {
			bytes = store.file(path);
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.endsWith(".html")) {
			type = "text/html;charset=UTF-8";
		} else if (path.endsWith(".apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
		}
		send(ex, 200, type, bytes);
	}

	static Map<String, String> parseForm(String body) {
		Map<String, String> params = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Entry for a manual try: [port] [data files...]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String[] data = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[0];
		start(port, data);
		System.out.println("stub server on http://127.0.0.1:" + port + "/");
	}

	static JsonObject readJson(Path file) throws IOException {
		return new Gson().fromJson(Files.readString(file), JsonObject.class);
	}
}
