/*
 * Sends queued log records to the log server over HTTP on background threads. LogFilter builds a
 * LogTask for each logged request and passes it to submitTask. A pool of five threads runs the
 * tasks, and each one posts the action, client data and request parameters as a form body to
 * LogFilter's addLog URL. A task that does not get send_status "0" back queues itself again. A
 * successful task calls LogFilter.initLogActions when the server's actions_version differs from
 * CLIENT_VERSION.
 */
package com.cylalix.log.client.util;

import com.cylalix.log.client.filter.LogFilter;
import com.cylalix.log.common.LogConstant;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogClientUtil {

	/**
	 * The pool has five threads, so any further tasks, retries included, wait in its queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(5);

	private static final Log log = LogFactory.getLog(LogClientUtil.class);

	public static volatile String CLIENT_VERSION = "";

	public static void submitTask(LogTask task) {
		pool.submit(task);
	}

	// form-encodes a value for the request body, leaving null as it is
	private static String encode(String value) throws UnsupportedEncodingException {
		// A null value passes through unchanged, and StringBuilder.append then writes it as the
		// text null.
		return value == null ? null : URLEncoder.encode(value, "utf-8");
	}

	public static class LogTask implements Runnable {

		private String action;
		private Map<String, String[]> params;
		private String sessionId;
		private String addTime;
		private String ip;
		/**
		 * Counts how many times this task has been resubmitted; the limit is three, so one record
		 * is sent at most four times.
		 */
		private int times = 0;

		@Override
		public String toString() {
			return "LogTask [action=" + action + ", params=" + params + ", sessionId=" + sessionId + ", addTime="
					+ addTime + ", ip=" + ip + ", times=" + times + "]";
		}

		public LogTask(String action, Map<String, String[]> params, String sessionId, String ip) {
			this.action = action;
			this.params = params;
			this.sessionId = sessionId;
			this.ip = ip;
			// The time is taken when the task is created, so queue delay and retries do not change
			// the recorded time.
			this.addTime = LogConstant.dateFormat.format(new Date());
			log.debug("add a log task");
		}

		@Override
		public void run() {
			log.debug("log task run.");
			String status = "";
			String serverVersion = "";
			HttpURLConnection connection = null;
			try {
				URL url = new URL(LogFilter.getLogServerAddLog());
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setRequestProperty("Accept", "text/html");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1)");
				connection.connect();

				Map<String, String> map = new HashMap<String, String>();
				map.put("clientAction", action);
				map.put("clientCode", LogFilter.getClientCode());
				map.put("sessionId", sessionId);
				map.put("optUserIP", ip);
				map.put("optTime", this.addTime);

				StringBuilder builder = new StringBuilder();
				for (Map.Entry<String, String> tmp : map.entrySet()) {
					builder.append(tmp.getKey()).append("=").append(encode(tmp.getValue())).append("&");
				}
				for (Map.Entry<String, String[]> tmp : this.params.entrySet()) {
					for (String v : tmp.getValue()) {
						builder.append(encode(tmp.getKey())).append("=").append(encode(v)).append("&");
					}
				}
				// Removes the trailing ampersand; the five fixed fields mean the body is never
				// empty.
				builder.deleteCharAt(builder.length() - 1);

				OutputStream ops = connection.getOutputStream();
				ops.write(builder.toString().getBytes("utf-8"));
				ops.flush();
				ops.close();

				// Reading a header makes the connection read the response. An exception before
				// this point leaves status empty, and the code below treats that as a failure.
				status = connection.getHeaderField("send_status");
				serverVersion = connection.getHeaderField("actions_version");

			} catch (Exception e) {
				log.error("log task fail，" + this, e);
			} finally {

				// if request failed,retry
				if (!"0".equals(status)) {
					if (times < 3) {
						times++;
						LogClientUtil.submitTask(this);
					}
				} else {
					// if the server's actions version differs, reload the actions
					if (!LogClientUtil.CLIENT_VERSION.equals(serverVersion)) {
						LogFilter.initLogActions();
					}
				}

				if (connection != null) {
					connection.disconnect();
				}
			}
		}

	}

}
