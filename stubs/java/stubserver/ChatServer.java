/*
 * Plain stand-in for the customer-service chat server (which can't be had): the raw TCP socket that
 * chatWB/ChatService opens at the system property cotte.chat ("host:port"), here on loopback.
 * The app writes bare UTF-8 JSON objects one after another (no separator, no length prefix):
 * {msgId, action, userid, sendusername, receiveid, plantKey, user{userkey, username}, csKey, receivePlant,
 * content, receiveusername, portrait} with action "13" register, "17" text, "18" image (content = the
 * uploaded path), "23" logout; the heartbeat is {"action":"300"}. It reads the same way the messages sent
 * here, JSON objects {msgId, action, userid, sendusername, receiveid, content, portrait, time (seconds),
 * plantKey, receiveusername}.
 * Register: 1010 outside the service hours, 1000 with receiveid "0" (queued) when no agent is on duty,
 * 1011 when every agent serves another user, else 1000 naming a free agent (receiveid N, "N号").
 * Text: 5 (the user's message back) then 500 from the agent "已收到: <text>". Image: 6 (the image back).
 * Heartbeat and logout get no reply (the app reads none). Every message received is kept in got.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ChatServer {
	/** Every message the app sent, in order. */
	public final List<JsonObject> got = new CopyOnWriteArrayList<JsonObject>();
	/** Agents on duty, numbered 1..agents; each serves one connected user at a time. */
	public volatile int agents = 1;
	/** Service hours (8:00-21:30, local time). */
	public volatile LocalTime open = LocalTime.of(8, 0), close = LocalTime.of(21, 30);

	private final ServerSocket server;
	private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	private final Set<Integer> busy = new HashSet<Integer>();
	private final AtomicLong msgId = new AtomicLong(System.currentTimeMillis());

	private ChatServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						clients.add(s);
						new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}).start();
					}
				} catch (IOException e) {
					// stopped
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Starts on any free loopback port. */
	public static ChatServer start() {
		return start(0);
	}

	public static ChatServer start(int port) {
		try {
			return new ChatServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getLocalPort();
	}

	/** "127.0.0.1:PORT", the value for cotte.chat. */
	public String address() {
		return "127.0.0.1:" + port();
	}

	public void stop() {
		try {
			server.close();
			for (Socket s : clients) {
				s.close();
			}
		} catch (IOException e) {
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).address());
		Thread.sleep(Long.MAX_VALUE); // the accept thread is a daemon
	}

	private void serve(Socket s) {
		int agent = 0;
		try {
			s.setTcpNoDelay(true);
			JsonReader r = new JsonReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			r.setLenient(true);
			OutputStream out = s.getOutputStream();
			while (r.peek() != JsonToken.END_DOCUMENT) {
				JsonObject m = JsonParser.parseReader(r).getAsJsonObject();
				got.add(m);
				String action = m.get("action").getAsString();
				String id = String.valueOf(agent), name = agent > 0 ? agent + "号" : "";
				if (action.equals("13")) {
					LocalTime now = LocalTime.now();
					if (now.isBefore(open) || now.isAfter(close)) {
						send(out, msg(m, 1010, "0", "", "不在服务时间"));
					} else if (agents == 0) {
						send(out, msg(m, 1000, "0", "", "排队中"));
					} else if (agent == 0 && (agent = take()) == 0) {
						send(out, msg(m, 1011, "0", "", "客服全忙"));
					} else {
						send(out, msg(m, 1000, agent + "", agent + "号", agent + "号客服 为您服务"));
					}
				} else if (action.equals("17") || action.equals("18")) {
					JsonObject back = msg(m, action.equals("17") ? 5 : 6, id, name, m.get("content").getAsString());
					back.add("userid", m.get("userid"));
					back.add("sendusername", m.get("sendusername"));
					back.addProperty("portrait", m.has("portrait") ? m.get("portrait").getAsString() : "");
					send(out, back);
					if (agent > 0 && action.equals("17")) {
						send(out, msg(m, 500, id, name, "已收到: " + m.get("content").getAsString()));
					}
				}
			}
		} catch (Exception e) {
			// the app closed the socket, or the server stopped
		} finally {
			synchronized (busy) {
				busy.remove(agent);
			}
			clients.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** A free agent's number (now busy), or 0. */
	private int take() {
		synchronized (busy) {
			for (int i = 1; i <= agents; i++) {
				if (busy.add(i)) {
					return i;
				}
			}
			return 0;
		}
	}

	/** A message from the agent (its number and name) as ChatService reads it. */
	private JsonObject msg(JsonObject m, int action, String agent, String name, String content) {
		return Acts.obj("msgId", String.valueOf(msgId.incrementAndGet()), "action", action, "userid", agent, "sendusername", name,
				"receiveid", agent, "content", content, "portrait", "", "time", System.currentTimeMillis() / 1000, "plantKey",
				m.get("plantKey"), "receiveusername", name);
	}

	private static void send(OutputStream out, JsonObject o) throws IOException {
		out.write(CotteServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
