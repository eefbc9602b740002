/*
 * Stand-in for the auth console, a sign-in service that is not rebuilt here. JDK only; it answers
 * the request XML that the library posts to AUTH_URL + "/stc" from auth-data.properties beside it,
 * read once at start. roleAdd and roleDel change the roles in memory only.
 * Run: java stubs/AuthConsole.java   (port 8080, path /st)
 */
import com.sun.net.httpserver.HttpServer;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AuthConsole {

	static final Properties data = new Properties();
	static final PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);

	public static void main(String[] args) throws Exception {
		try (Reader reader = Files.newBufferedReader(Paths.get("stubs/auth-data.properties"))) {
			data.load(reader);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(8080), 0);
		server.createContext("/st", exchange -> {
			String answer = "auth console stand-in: login page";
			if ("POST".equals(exchange.getRequestMethod())) {
				try {
					Element req = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(exchange.getRequestBody()).getDocumentElement();
					answer = answer(req);
				} catch (Exception e) {
					answer = "ERROR " + e;
				}
			}
			out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + answer);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		out.println("auth console stand-in on http://localhost:8080/st");
	}

	static String field(Element req, String name) {
		return req.getElementsByTagName(name).getLength() == 0 ? ""
				: req.getElementsByTagName(name).item(0).getTextContent();
	}

	// user.<userCode> = userName:pkid:areaId:userPassword:createUser
	static String[] user(String userCode) {
		return data.getProperty("user." + userCode, "::::").split(":", -1);
	}

	static Set<String> roles(String pkid) {
		Set<String> roles = new LinkedHashSet<>(Arrays.asList(data.getProperty("roles." + pkid, "").split(",")));
		roles.remove("");
		return roles;
	}

	static synchronized String answer(Element req) {
		String userCode = data.getProperty("session." + field(req, "sessionId"));
		String[] u = user(userCode);
		switch (req.getTagName()) {
		case "userAuth":
			for (String role : roles(u[1])) {
				if (Arrays.asList(data.getProperty("grant." + role, "").split(",")).contains(field(req, "url"))) {
					return "SUCCESS";
				}
			}
			return "DENIED";
		case "getLoginUser":
			return userCode == null ? "" : String.join(":", u[0], u[1], userCode, u[2], u[3], u[4]);
		case "getUser":
			u = user(field(req, "userCode"));
			return String.join(":", u[0], u[1], u[2], u[3]);
		case "getUserList":
			List<String> users = new ArrayList<>();
			for (String key : new TreeSet<>(data.stringPropertyNames())) {
				if (key.startsWith("user.")) {
					users.add(key.substring(5) + ":" + user(key.substring(5))[0]);
				}
			}
			return String.join(",", users);
		case "roleAdd":
		case "roleDel":
			Set<String> roles = roles(field(req, "userId"));
			if (req.getTagName().equals("roleAdd")) {
				roles.add(field(req, "roleKey"));
			} else {
				roles.remove(field(req, "roleKey"));
			}
			data.setProperty("roles." + field(req, "userId"), String.join(",", roles));
			return "SUCCESS";
		case "getLogConf":
			return data.getProperty("logConf." + field(req, "domain"), "");
		case "getLogType":
			return data.getProperty("logType." + field(req, "domain") + field(req, "url"), "");
		case "sendLog":
			for (Node node = req.getFirstChild(); node != null; node = node.getNextSibling()) {
				out.println("  log " + node.getNodeName() + "=" + node.getTextContent());
			}
			return "SUCCESS";
		default:
			return "ERROR unknown request " + req.getTagName();
		}
	}
}
