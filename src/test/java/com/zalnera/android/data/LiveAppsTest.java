package com.zalnera.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnera.android.LocalServer;
import com.zalnera.android.data.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveAppsTest {

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void loginAndRegisterReadThePassportReplies() {
		server.serve("/ClientXMLLoginV2.do", "text/xml", "<root><loginStatus>0</loginStatus><token>t1</token>"
				+ "<score>12345</score><isVIP>0</isVIP><epgOpenStatus>0</epgOpenStatus></root>");
		server.serve("/HFormReg.do", "text/xml", "<root><registerStatus>3</registerStatus><message>used</message></root>");
		User user = LoginService.get().login("ann", "pw", "s");
		assertEquals(User.LOGIN_STATUS_SUCCEED, user.getLoginStatus());
		assertEquals("ann", user.getName());
		assertEquals("t1", user.getToken());
		assertEquals(123, user.getScore());
		assertTrue(server.requests.get(0).body.contains("username=ann&password=pw"));
		User.RegisterResult reg = LoginService.get().register("ann", "pw", "a@b.example");
		assertEquals(User.RegisterResult.REGISTER_FAILED_NAME_USED, reg.getRegisterStatus());
		assertEquals("used", reg.getMessage());
		server.fail("/HFormReg.do", 500);
		assertNull(LoginService.get().register("ann", "pw", "a@b.example"));
	}
}
