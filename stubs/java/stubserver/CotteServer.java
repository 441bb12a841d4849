/*
 * Replacement for the app's backend (which can't be had): a small HTTP server on loopback that
 * answers `/soap/<file>.php?act=<act>&...` from an in-memory State seeded from stubs/catalogue.json.
 * Each php file has its own Acts class (user.php -> UserActs); each act is a public method
 * `Object act(Req p)` of that class. Replies use the app's envelope (http/BaseProtocol):
 * {"statusCode":1,"result":...} or {"statusCode":0,"error":{"code":N,"msg":"..."}}.
 * The paths of Routes.PATHS get their bare JSON replies from Routes; other paths serve the files the
 * State holds (catalogue images, uploads) or answer 404.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CotteServer implements HttpHandler {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern SOAP = Pattern.compile(".*/soap/([^/]+)\\.php");

	private final HttpServer http;
	private final State state;
	/** php file name (without .php) -> its acts. */
	private final Map<String, Acts> files = new HashMap<String, Acts>();

	private CotteServer(int port, File catalogue) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		state = new State(catalogue, "http://127.0.0.1:" + http.getAddress().getPort());
		files.put("user", new UserActs(state));
		files.put("store", new StoreActs(state));
		files.put("club", new ClubActs(state));
		files.put("shao", new ShaoActs(state));
		files.put("tang", new TangActs(state));
		files.put("sitecitys", new SitecitysActs(state));
		files.put("service", new ServiceActs(state));
		files.put("Feedback", new FeedbackActs(state));
		files.put("SYB", new SybActs(state));
		files.put("coin", new CoinActs(state));
		files.put("gallery", new GalleryActs(state));
		files.put("fabricbook", new FabricbookActs(state));
		files.put("bookorder", new BookorderActs(state));
		files.put("work", new WorkActs(state));
		files.put("first", new FirstActs(state));
		files.put("channel", new ChannelActs(state));
		files.put("cart", new CartActs(state));
		files.put("profit", new ProfitActs(state));
		http.createContext("/", this);
		http.start();
	}

	/** Starts on any free loopback port. */
	public static CotteServer start() {
		return start(0);
	}

	public static CotteServer start(int port) {
		try {
			return new CotteServer(port, new File(System.getProperty("cotte.catalogue", "stubs/catalogue.json")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT" */
	public String url() {
		return state.base;
	}

	public State state() {
		return state;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher m = SOAP.matcher(path);
			if (!m.matches() && !Routes.PATHS.contains(path)) {
				byte[] data;
				synchronized (state) {
					data = state.files.get(path);
				}
				String type = path.endsWith(".png") ? "image/png" : path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
				send(ex, data == null ? 404 : 200, type, data == null ? new byte[0] : data);
				return;
			}
			Acts.Req p = new Acts.Req();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = read(ex.getRequestBody());
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			} else if (ct.startsWith("multipart/form-data")) {
				multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p);
			}
			if (!m.matches()) {
				JsonObject r;
				synchronized (state) {
					r = new Routes(state).answer(path, p);
				}
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Acts acts = files.get(m.group(1));
			Method method = null;
			try {
				method = acts == null ? null : acts.getClass().getMethod(p.s("act").isEmpty() ? "index" : p.s("act"), Acts.Req.class); // no act: index (coin.php packages)
			} catch (NoSuchMethodException e) {
			}
			if (Boolean.getBoolean("cotte.log")) {
				System.err.println("cotte.server " + m.group(1) + ".php " + p + (p.files.isEmpty() ? "" : " files " + p.files.keySet()));
			}
			JsonObject reply = new JsonObject();
			int status = 200;
			if (method == null) {
				status = 404;
				reply = error(404, "接口不存在");
			} else {
				try {
					Object result;
					synchronized (state) {
						result = method.invoke(acts, p);
					}
					reply.addProperty("statusCode", 1);
					reply.add("result", GSON.toJsonTree(result));
				} catch (InvocationTargetException e) {
					if (!(e.getCause() instanceof Acts.Fail)) {
						throw e.getCause();
					}
					Acts.Fail f = (Acts.Fail) e.getCause();
					reply = error(f.code, f.getMessage());
				}
			}
			send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Throwable e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", GSON.toJson(error(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static JsonObject error(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("statusCode", 0);
		o.add("error", Acts.obj("code", code, "msg", msg));
		return o;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** a=1&b=2 (UTF-8, URL-encoded); a repeated key keeps its last value. */
	private static void form(String s, Acts.Req p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: text parts become params, file parts go to p.files. */
	private static void multipart(byte[] body, String boundary, Acts.Req p) {
		byte[] b = new byte[body.length + 2];
		b[0] = '\r';
		b[1] = '\n';
		System.arraycopy(body, 0, b, 2, body.length);
		byte[] sep = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indexOf(b, sep, 0); i >= 0 && i + sep.length + 2 <= b.length && b[i + sep.length] != '-';) {
			int start = i + sep.length + 2;
			int next = indexOf(b, sep, start);
			int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) {
				return;
			}
			String h = new String(b, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, head + 4, next);
			String name = attr(h, "name"), filename = attr(h, "filename");
			if (name != null && filename == null) {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			} else if (name != null) {
				p.files.put(name, new Acts.Upload(filename, data));
			}
			i = next;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] x, int from) {
		outer: for (int i = from; i <= b.length - x.length; i++) {
			for (int j = 0; j < x.length; j++) {
				if (b[i + j] != x[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
