/*
 * Serves the auth console's request protocol to tests from a free localhost port: each posted XML
 * body is parsed, its root element recorded in order, and the text stored in answers under the
 * root's name sent back, or an empty body. The constructor points AuthFilter.AUTH_URL at this
 * server, so create the peer before code reads that URL.
 */
package com.cylalix.common.stc;

import com.cylalix.common.stc.filter.AuthFilter;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The auth console as the tests' peer, on AUTH_URL + "/stc": records each posted request and
 * answers by its root element's name.
 */
public class AuthPeer {

	public final Map<String, String> answers = new HashMap<String, String>();
	/**
	 * Copy-on-write since the server thread appends while test threads iterate.
	 */
	public final List<Element> requests = new CopyOnWriteArrayList<Element>();
	private final HttpServer server;

	public AuthPeer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/st/stc", exchange -> {
			byte[] body;
			try {
				Element req = new SAXReader().read(exchange.getRequestBody()).getRootElement();
				requests.add(req);
				body = answers.getOrDefault(req.getName(), "").getBytes("utf-8");
			} catch (Exception e) {
				// An unparseable body is answered with the exception text and not recorded.
				body = e.toString().getBytes();
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		AuthFilter.AUTH_URL = "http://localhost:" + server.getAddress().getPort() + "/st";
	}

	public List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Element req : requests) {
			names.add(req.getName());
		}
		return names;
	}

	public Element last() {
		// Throws IndexOutOfBoundsException when no request has arrived.
		return requests.get(requests.size() - 1);
	}

	public void stop() {
		server.stop(0);
	}
}
