/*
 * Runs LogFilter against a local HTTP server speaking the log server's protocol: /log/actions
 * counts each load and answers the logged paths joined by "-", and /log/addLog queues each posted
 * form and answers the send_status the test chose. Every answer carries the actions_version
 * header. The tests check what a logged request posts, that a failed send is repeated, and that a
 * new version reloads the static action set.
 */
package com.cylalix.log.client.filter;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class LogFilterTest {

	private HttpServer server;
	private final BlockingQueue<List<String>> posts = new LinkedBlockingQueue<List<String>>();
	private final AtomicInteger loads = new AtomicInteger();
	/**
	 * volatile because server threads read what the test thread sets.
	 */
	private volatile String actions = "/a.do-/b.do", version = "v1", sendStatus = "0";
	private final LogFilter filter = new LogFilter();

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/log/actions", exchange -> {
			loads.incrementAndGet();
			answer(exchange, actions);
		});
		server.createContext("/log/addLog", exchange -> {
			// The \A delimiter makes next return the whole body as one token.
			String form = new Scanner(exchange.getRequestBody(), "utf-8").useDelimiter("\\A").next();
			posts.add(Arrays.asList(URLDecoder.decode(form, "utf-8").split("&")));
			exchange.getResponseHeaders().set("send_status", sendStatus);
			answer(exchange, "");
		});
		server.start();
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("logServer", "http://localhost:" + server.getAddress().getPort() + "/log");
		config.addInitParameter("clientCode", "c1");
		filter.init(config);
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange, String text) throws IOException {
		exchange.getResponseHeaders().set("actions_version", version);
		byte[] body = text.getBytes("utf-8");
		// HttpServer takes -1 as no body, while 0 would mean a chunked reply of unknown length.
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private void request(String path) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", path);
		request.setServletPath(path);
		request.setRemoteAddr("10.0.0.1");
		request.addParameter("sessionId", "S1");
		request.addParameter("tag", "甲", "乙");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		assertSame(request, chain.getRequest());
	}

	@Test
	public void listedPathIsPostedAndOthersAreNot() throws Exception {
		request("/a.do");
		// The server's handler thread queues the form, so the test waits up to five seconds for
		// it.
		List<String> form = posts.poll(5, TimeUnit.SECONDS);
		assertTrue(form.containsAll(Arrays.asList("clientAction=/a.do", "clientCode=c1", "sessionId=S1",
				"optUserIP=10.0.0.1", "tag=甲", "tag=乙")));
		assertTrue(String.join("&", form).matches(".*optTime=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));

		request("/c.do");
		// /c.do is not in "/a.do-/b.do", so half a second with no post counts as none sent.
		assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
		// The single load is the one made at init, as the third test shows; an unchanged version
		// brings no reload.
		assertEquals(1, loads.get());
	}

	@Test
	public void failedSendIsResubmittedThreeTimes() throws Exception {
		sendStatus = "1";
		request("/b.do");
		// The first send plus three resubmissions make four posts, and then nothing more arrives.
		for (int i = 0; i < 4; i++) {
			assertNotNull(posts.poll(5, TimeUnit.SECONDS));
		}
		assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void changedActionsVersionReloadsTheSet() throws Exception {
		actions = "/c.do";
		version = "v2";
		// /a.do is still posted, so the set in use predates these changes; the v2 header on this
		// exchange then triggers the reload.
		request("/a.do");
		assertNotNull(posts.poll(5, TimeUnit.SECONDS));
		// Polls up to five seconds in case the reload ends after the request returns.
		for (int i = 0; i < 50 && !LogFilter.actions.contains("/c.do"); i++) {
			Thread.sleep(100);
		}
		// The new set replaces the old one, so /a.do and /b.do are gone.
		assertEquals(Collections.singleton("/c.do"), LogFilter.actions);
	}
}
