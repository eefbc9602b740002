/*
 * Small working replacement for the log server. JDK only.
 * GET /log/actions?clientCode=C answers the paths logged for C, joined by "-", from
 * log-actions.properties beside it, read on each request; the header actions_version is derived
 * from that file's text, so an edit makes the clients reload their action set.
 * POST /log/addLog prints each field of the posted form and answers send_status 0.
 * Run: java stubs/LogServer.java   (port 8081, path /log)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class LogServer {

	static final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(8081), 0);
		server.createContext("/log/actions", exchange -> {
			String data = data();
			Properties actions = new Properties();
			actions.load(new StringReader(data));
			String query = exchange.getRequestURI().getQuery();
			String clientCode = query == null ? "" : query.replaceFirst("^clientCode=", "");
			String answer = actions.getProperty(clientCode, "");
			out.println("actions for " + clientCode + ": " + answer);
			answer(exchange, data, answer);
		});
		server.createContext("/log/addLog", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			out.println("log record:");
			for (String pair : form.split("&")) {
				String[] field = pair.split("=", 2);
				out.println("  " + URLDecoder.decode(field[0], StandardCharsets.UTF_8) + "="
						+ (field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : ""));
			}
			exchange.getResponseHeaders().set("send_status", "0");
			answer(exchange, data(), "");
		});
		server.start();
		out.println("log server stand-in on http://localhost:8081/log");
	}

	static String data() throws IOException {
		return Files.readString(Paths.get("stubs/log-actions.properties"));
	}

	// the version comes from the same read of the file as the actions sent with it
	static void answer(HttpExchange exchange, String data, String text) throws IOException {
		exchange.getResponseHeaders().set("actions_version", Integer.toHexString(data.hashCode()));
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
