/*
 * Tests UserApi and RoleApi against an AuthPeer: each test sets the answer text for a request
 * name, makes the call, then checks the fields of the posted XML and how the colon-separated
 * answer is split into a User.
 */
package com.cylalix.common.stc.api;

import static org.junit.Assert.*;

import com.cylalix.common.stc.AuthPeer;
import com.cylalix.common.stc.filter.AuthFilter;
import com.cylalix.common.stc.vo.User;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApiTest {

	private AuthPeer peer;

	@Before
	public void start() throws Exception {
		peer = new AuthPeer();
	}

	@After
	public void stop() {
		peer.stop();
	}

	@Test
	public void getLoginUser() {
		// Fields in order: userName, pkid, userCode, areaId, userPassword, createUser.
		peer.answers.put("getLoginUser", "张三:7:zhangsan:320100:pw:admin");
		User user = UserApi.getLoginUser("S1");
		assertEquals("S1", peer.last().elementText("sessionId"));
		assertEquals(Arrays.asList("张三", "7", "zhangsan", "320100", "pw", "admin"), Arrays.asList(user.getUserName(),
				user.getPkid(), user.getUserCode(), user.getAreaId(), user.getUserPassword(), user.getCreateUser()));

		// The two-argument form takes the full endpoint, which the one-argument form also reaches
		// from AUTH_URL.
		assertEquals("zhangsan", UserApi.getLoginUser(AuthFilter.AUTH_URL + "/stc", "S1").getUserCode());

		// an unknown session or an unreachable console gives no user, not an empty one
		peer.answers.put("getLoginUser", "");
		assertNull(UserApi.getLoginUser("S9"));
		peer.stop();
		assertNull(UserApi.getLoginUser("S1"));
	}

	@Test
	public void getUser() {
		// Four fields and no userCode: the assertion shows userCode taken from the argument, lisi.
		peer.answers.put("getUser", "李四:8:320200:pw2");
		User user = UserApi.getUser("S1", "lisi");
		assertEquals("lisi", peer.last().elementText("userCode"));
		assertEquals("S1", peer.last().elementText("sessionId"));
		assertEquals(Arrays.asList("李四", "8", "lisi", "320200", "pw2"), Arrays.asList(user.getUserName(),
				user.getPkid(), user.getUserCode(), user.getAreaId(), user.getUserPassword()));
	}

	@Test
	public void getUserList() {
		peer.answers.put("getUserList", "zhangsan:张三,lisi:李四");
		// The list comes back as the raw answer string, not split.
		assertEquals("zhangsan:张三,lisi:李四", UserApi.getUserList("S1"));
		assertEquals("S1", peer.last().elementText("sessionId"));
	}

	@Test
	public void roleAddAndDel() {
		RoleApi.roleAdd("7", "admin");
		RoleApi.roleDel("7", "viewer");
		// No answers are set for role calls, so the peer replies empty and only the posted XML is
		// checked.
		assertEquals(Arrays.asList("roleAdd", "roleDel"), peer.names());
		assertEquals("7", peer.requests.get(0).elementText("userId"));
		assertEquals("admin", peer.requests.get(0).elementText("roleKey"));
		assertEquals("viewer", peer.requests.get(1).elementText("roleKey"));
	}
}
