/*
 * Servlet filter that reports chosen requests to a remote log server without holding them up. init
 * reads the clientCode and logServer parameters, builds the two server URLs and fetches the set of
 * servlet paths to log. doFilter queues a LogClientUtil.LogTask for each request whose path is in
 * that set, and it always continues the chain. LogClientUtil reads the static URL and client code
 * from here, and it calls initLogActions again when the server reports a new actions version.
 */
package com.cylalix.log.client.filter;

import com.cylalix.log.client.util.LogClientUtil;
import com.cylalix.log.common.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogFilter implements Filter {

	/**
	 * initLogActions replaces this set as a whole rather than changing it in place, so with
	 * volatile each request sees either the old or the new full set.
	 */
	protected static volatile Set<String> actions = new HashSet<String>();

	protected static String logServerAddLog = null;

	protected static String logServerGetAction = null;

	protected static String clientCode = null;

	protected static final Log log = LogFactory.getLog(LogFilter.class);

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest hsq = (HttpServletRequest) request;
		// The set stays empty until a fetch succeeds, so no request is logged before then.
		if (!actions.isEmpty()) {
			String action = hsq.getServletPath();

			log.debug("action:" + action);

			if (actions.contains(action)) {
				// 中文乱码
				request.setCharacterEncoding("utf-8");

				// The encoding is set just above so that getParameterMap decodes parameters as
				// UTF-8, because the servlet API ignores the setting once parameters have been
				// read.
				Map<String, String[]> map = LogUtil.cloneMap(request.getParameterMap());

				// submit to log日志队列
				LogClientUtil.LogTask task = new LogClientUtil.LogTask(action, map, this.getSessionId(hsq), hsq.getRemoteAddr());
				LogClientUtil.submitTask(task);

			}
		}

		chain.doFilter(request, response);
	}

	@Override
	public void init(FilterConfig fConfig) throws ServletException {
		clientCode = fConfig.getInitParameter("clientCode");

		String logServer = fConfig.getInitParameter("logServer");

		logServerAddLog = logServer + "/addLog";
		logServerGetAction = logServer + "/actions?clientCode=" + clientCode;

		// load the logged actions from the log server
		this.initCache();

	}

	protected String getSessionId(HttpServletRequest request) {
		String sessionId = request.getParameter("sessionId");
		// A sessionId request parameter wins over the session attribute, and getSession(true)
		// creates a session even when the parameter is present.
		HttpSession session = request.getSession(true);
		if (sessionId == null)
			sessionId = (String) session.getAttribute("sessionId");

		return sessionId;
	}

	public static void initLogActions() {

		InputStream ins = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(logServerGetAction);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(3000);
			connection.connect();

			ins = connection.getInputStream();

			// read the whole body; available() may report only part of it
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int d = 0;
			while ((d = ins.read()) != -1) {
				data.write(d);
			}
			String result = new String(data.toByteArray(), "utf-8");

			log.info("从服务器读取到得日志配置:" + result);

			// The body is a dash-separated list; for example, "/a.do-/b.do" gives the set
			// {"/a.do", "/b.do"}.
			String[] acts = result.split("-");
			Set<String> tmp = new HashSet<String>();
			for (String action : acts) {
				tmp.add(action);
			}
			actions = tmp;

			// This is saved only after a successful fetch; LogTask compares it with the version
			// that comes back with each log post.
			LogClientUtil.CLIENT_VERSION = connection.getHeaderField("actions_version");

		} catch (Exception e) {
			// On failure the previous action set stays in place.
			System.err.println("连接日志服务器失败！" + e.getMessage());
			log.error("连接日志服务器失败！", e);
		} finally {
			try {
				if (ins != null) {
					ins.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				log.error("读取服务器日志配置出错！", e);
			}
		}
	}

	protected void initCache() {
		initLogActions();
	}

	public static String getLogServerAddLog() {
		return logServerAddLog;
	}

	public static String getClientCode() {
		return clientCode;
	}

}
