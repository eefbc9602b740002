/*
 * Drives AuthFilter with Spring's mock servlet objects against an AuthPeer and checks which
 * console requests each path sends and how each request ends. A request passed on is the one the
 * chain saw; a stopped one leaves the chain's request null and redirects to AUTH_URL +
 * "/login.jsp". Setup answers a full user for getLoginUser and logs /a.do with a pattern, so tests
 * only add userAuth's answer.
 */
package com.cylalix.common.stc.filter;

import static org.junit.Assert.*;

import com.cylalix.common.stc.AuthPeer;

import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class AuthFilterTest {

	private AuthPeer peer;
	private final AuthFilter filter = new AuthFilter();

	@Before
	public void start() throws Exception {
		peer = new AuthPeer();
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("AUTH_URL", AuthFilter.AUTH_URL);
		config.addInitParameter("DOMAIN", "SME");
		// Nulled after copying into the config, so the test relies on init setting it again from
		// the parameter.
		AuthFilter.AUTH_URL = null;
		filter.init(config);
		// These caches are static and outlive a test, so without clearing them the expected
		// getLogConf and getLogType requests would not be sent.
		LogHelper.actions.clear();
		LogHelper.logTypes.clear();
		peer.answers.put("getLoginUser", "张三:7:zhangsan:320100:pw:admin");
		peer.answers.put("getLogConf", "/a.do");
		// Fields: log type 101, the description pattern, then the parameters giving the business
		// id and name, as LogHelperTest shows.
		peer.answers.put("getLogType", "101:${userCode} 打开了 ${page}:page:title");
	}

	@After
	public void stop() {
		peer.stop();
	}

	private MockFilterChain filter(MockHttpServletRequest request, MockHttpServletResponse response)
			throws Exception {
		// Mock requests have an empty servlet path, so it is set to the URI for code that reads
		// getServletPath.
		request.setServletPath(request.getRequestURI());
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
		return chain;
	}

	@Test
	public void authorisedRequestLoadsLoginUserAndGoesOn() throws Exception {
		peer.answers.put("userAuth", "SUCCESS");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/a.do");
		request.addParameter("sessionId", "S1");
		request.addParameter("page", "p1");
		assertSame(request, filter(request, new MockHttpServletResponse()).getRequest());

		HttpSession session = request.getSession();
		assertEquals("S1", session.getAttribute("sessionId"));
		for (String[] pair : new String[][] { { "userCode", "zhangsan" }, { "userName", "张三" },
				{ "areaCode", "320100" }, { "userId", "7" }, { "createUser", "admin" }, { "userPassword", "pw" } }) {
			// User fields land under login.* names; areaId is kept as areaCode and pkid as userId.
			assertEquals(pair[1], session.getAttribute("login." + pair[0]));
		}
		assertEquals(Arrays.asList("getLoginUser", "userAuth", "getLogConf", "getLogType", "sendLog"), peer.names());
		assertEquals("/a.do", peer.requests.get(1).elementText("url"));
		// ${userCode} took zhangsan from the loaded user and ${page} the request parameter p1.
		assertEquals("zhangsan 打开了 p1", peer.last().elementText("description"));

		// a later request of the session without the parameter reuses its sessionId
		MockHttpServletRequest next = new MockHttpServletRequest("GET", "/b.do");
		next.setSession(session);
		assertSame(next, filter(next, new MockHttpServletResponse()).getRequest());
		// Only one new request: the session's user and the cached log conf are not fetched again,
		// and /b.do, not in the conf "/a.do", sends no log.
		assertEquals(6, peer.requests.size());
		assertEquals("S1", peer.last().elementText("sessionId"));
	}

	@Test
	public void deniedOrNoSessionIdIsRedirectedToLogin() throws Exception {
		peer.answers.put("userAuth", "DENIED");
		for (String sessionId : new String[] { "S9", null }) {
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/a.do");
			// A null value makes getParameter return null, the case of a link with no sessionId.
			request.addParameter("sessionId", sessionId);
			MockHttpServletResponse response = new MockHttpServletResponse();
			assertNull(filter(request, response).getRequest());
			assertEquals(AuthFilter.AUTH_URL + "/login.jsp", response.getRedirectedUrl());
		}
		// S9 gets a user and is then denied; the null case never reaches the console.
		assertEquals(Arrays.asList("getLoginUser", "userAuth"), peer.names());
	}

	@Test
	public void failedUserLookupIsNotKeptInTheSession() throws Exception {
		peer.answers.put("userAuth", "SUCCESS");
		peer.answers.put("getLoginUser", "");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/a.do");
		request.addParameter("sessionId", "S1");
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertNull(filter(request, response).getRequest());
		assertEquals(AuthFilter.AUTH_URL + "/login.jsp", response.getRedirectedUrl());
		// The failed lookup must leave no sessionId in the session, so the retry below loads the
		// user again.
		assertNull(request.getSession().getAttribute("sessionId"));

		// once the console gives the user, the same link loads it and goes on
		peer.answers.put("getLoginUser", "张三:7:zhangsan:320100:pw:admin");
		MockHttpServletRequest again = new MockHttpServletRequest("GET", "/a.do");
		again.addParameter("sessionId", "S1");
		again.setSession(request.getSession());
		assertSame(again, filter(again, new MockHttpServletResponse()).getRequest());
		assertEquals("zhangsan", again.getSession().getAttribute("login.userCode"));
	}

	@Test(expected = ServletException.class)
	public void internalErrorIsNotAnEmptyAnswer() throws Exception {
		peer.answers.put("userAuth", "SUCCESS");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/a.do");
		// A session holding sessionId but none of the login.* attributes must surface as a
		// ServletException.
		request.getSession().setAttribute("sessionId", "S1");
		filter(request, new MockHttpServletResponse());
	}
}
