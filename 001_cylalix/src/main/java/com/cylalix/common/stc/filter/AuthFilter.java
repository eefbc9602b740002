/*
 * Servlet filter that lets a request through only when the authorization server approves its
 * session id for the requested path; otherwise it redirects to the server's login page. A
 * sessionId parameter that differs from the one stored in the HTTP session resets the session and
 * loads the login user through UserApi into session attributes. Approved requests are reported
 * through LogHelper before the chain continues. The static AUTH_URL and DOMAIN are also read by
 * UserApi, RoleApi and LogHelper, so they must be set before any request.
 */
package com.cylalix.common.stc.filter;

import com.cylalix.common.stc.api.UserApi;
import com.cylalix.common.stc.vo.User;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.filter.OncePerRequestFilter;

public class AuthFilter extends OncePerRequestFilter {

	private final static Log log = LogFactory.getLog(AuthFilter.class);
	/**
	 * Static although written by instance setters, so the value set last applies to every user of
	 * this class in the class loader.
	 */
	public static String AUTH_URL;
	public static String DOMAIN;

	@Override
	protected void doFilterInternal(HttpServletRequest request,
			HttpServletResponse response, FilterChain filterChain)
			throws ServletException {
		try {
			Boolean flag = false;
			
			String url = request.getServletPath();
			String sessionId = request.getParameter("sessionId");
			HttpSession session = request.getSession();
			
			
			// With no parameter, the id stored in the session is reused. The user is then loaded
			// only once, while the server is still asked for approval on every request.
			if(sessionId == null){
				sessionId = (String)session.getAttribute("sessionId");
			}else{
				String oldSessionId = (String) session.getAttribute("sessionId");
				if(oldSessionId == null || !oldSessionId.equals(sessionId)){
					// Invalidating first drops any previous user's attributes before the new
					// user's are stored. The headers that follow ask clients not to cache this
					// response.
					session.invalidate();
					session = request.getSession(true);
					response.setHeader("Pragma", "No-cache"); 
					response.setHeader("Cache-Control", "no-cache,no-store,max-age=0");
					response.setDateHeader("Expires", 1); 
					User user = UserApi.getLoginUser(sessionId);
					if(user == null){
						// 取不到登录用户时不保留sessionId,按未登录转到登录页
						sessionId = null;
					}else{
						session.setAttribute("sessionId", sessionId);
						user.setSessionId(sessionId);
						session.setAttribute("login.userCode", user.getUserCode());
						session.setAttribute("login.userName", user.getUserName());
						session.setAttribute("login.areaCode", user.getAreaId());
						session.setAttribute("login.userId", user.getPkid());

						session.setAttribute("login.createUser", user.getCreateUser());
						session.setAttribute("login.userPassword", user.getUserPassword());
					}
				}
			}
				
			
			
			if(sessionId != null){
				flag = AuthHelper.sendAuth(AUTH_URL + "/stc", url, sessionId);
			}else{
				log.debug("sessionId=null,不能进行鉴权！！");
			}
			
			if(flag){
				Map map = getParams(request);
				// If login.userCode is absent, toString throws NullPointerException, which the
				// outer catch wraps in a ServletException.
				LogHelper.sendLog(url, session.getAttribute("login.userCode").toString(),map,request.getRemoteAddr());
				
				filterChain.doFilter(request, response);
			}else{
				try {
					response.sendRedirect(AUTH_URL + "/login.jsp");

				} catch (Exception e) {
					throw new ServletException(e);
				}
			}

		} catch (ServletException e) {
			throw e;
		} catch (Exception e) {
			log.error("内部错误", e);
			throw new ServletException("内部错误", e);
		}
	
	}

	private Map getParams(HttpServletRequest request) throws Exception {
		
		// getParameter gives only the first value, so extra values of a repeated parameter are
		// dropped from the logged map.
		Enumeration en = request.getParameterNames();   
        Map paramsMap = new HashMap();
        while(en.hasMoreElements()){   
            String key = (String) en.nextElement();
            paramsMap.put(key, request.getParameter(key));
        } 
		return paramsMap;
	}

	public String getAUTH_URL() {
		return AUTH_URL;
	}

	public void setAUTH_URL(String auth_url) {
		AUTH_URL = auth_url;

	}

	public static String getDOMAIN() {
		return DOMAIN;
	}

	public void setDOMAIN(String domain) {
		DOMAIN = domain;
	}
}
