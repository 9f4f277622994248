/*
 * Runs the account, statistics, sync, purchase, crash-report and phone-number services against a
 * LocalServer that is started before each test and closed after it. Login and sync run on
 * background threads, so the tests either wait on the task and drain the main looper or poll
 * stored state with a bounded sleep loop. Each test checks what reached the server and what the
 * service stored or returned.
 */
package com.zalnera.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import com.zalnera.android.LocalServer;
import com.zalnera.android.data.account.Account;
import com.zalnera.android.data.account.AccountPreferences;
import com.zalnera.android.data.account.AccountUtils;
import com.zalnera.android.data.account.BaseLoginTask;
import com.zalnera.android.data.buy.AlipayPurchaseInfo;
import com.zalnera.android.data.buy.PurchaseHandler;
import com.zalnera.android.data.buy.UpurchaseInfo;
import com.zalnera.android.data.dac.DacAppStartInfo;
import com.zalnera.android.data.database.DACDatabaseHelper;
import com.zalnera.android.data.database.SyncDatabaseHelper;
import com.zalnera.android.data.handler.CrashReportHandler;
import com.zalnera.android.data.model.CrashInfo;
import com.zalnera.android.data.model.SyncItem;
import com.zalnera.android.data.model.unicom.UnicomInfo;
import com.zalnera.android.data.sync.SyncAdapterService;
import com.zalnera.android.data.unicom.GetTelNumberHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private LocalServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Records the name of whichever callback BaseLoginTask chose, so each login status can be
	 * mapped to its callback.
	 */
	static class LoginTask extends BaseLoginTask {
		String called;
		LoginTask(Context context) { super(context); }
		protected void onLoginConnectionError() { called = "connection"; }
		protected void onLoginSucceed() { called = "succeed"; }
		protected void onUsernameDoesNotExist() { called = "username"; }
		protected void onPasswordError() { called = "password"; }
		protected void onActiveDeviceError() { called = "device"; }
		protected void onGetStbCodeError() { called = "stbcode"; }
		protected void onElse() { called = "else"; }
	}

	@Test
	public void eachLoginCodeReachesItsCallback() throws Exception {
		// Each pair is a login status and the callback it must reach; the null case serves a 500
		// instead of XML, and that must count as a connection error.
		String[][] cases = { { "0", "succeed" }, { "1", "username" }, { "2", "password" }, { "991", "device" },
				{ "992", "stbcode" }, { "3", "else" }, { null, "connection" } };
		for (String[] c : cases) {
			if (c[0] == null) {
				server.fail("/ClientXMLLoginV2.do", 500);
			} else {
				server.serve("/ClientXMLLoginV2.do", "text/xml", "<root><loginStatus>" + c[0]
						+ "</loginStatus><token>t" + c[0] + "</token></root>");
			}
			LoginTask task = new LoginTask(context);
			task.execute("ann", "pw", "s", "", "", "", "", "", "");
			// get() waits for the background login, and idle() then runs the callbacks queued on
			// the main looper; without it, called would still be null.
			task.get();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[1], task.called);
		}
		// After all seven runs the stored token is still t0 from the status-0 reply, so the later
		// failed logins did not replace the saved user.
		assertEquals("t0", Account.getInstance(context).getUser().getToken());
	}

	@Test
	public void autoLoginSignsInWithTheSavedAccount() throws Exception {
		server.serve("/ClientXMLLoginV2.do", "text/xml", "<root><loginStatus>0</loginStatus><level>3</level><expiredTime>99</expiredTime></root>");
		AccountPreferences.putAutoLogin(context, true);
		AccountPreferences.putUsername(context, "ann");
		AccountPreferences.putPassword(context, "pw");
		AccountUtils.onAutoLogin(context);
		// Auto login runs in the background, so this polls every 50 ms, for up to 5 s, until the
		// expiredTime of 99 from the reply has been saved.
		for (int i = 0; i < 100 && AccountPreferences.getExpiredTime(context) == 0; i++) {
			Thread.sleep(50);
		}
		// The level is stored as the string "3".
		assertEquals("3", AccountPreferences.getLevel(context));
		assertTrue(server.requests.get(0).body.startsWith("username=ann&password=pw"));
	}

	@Test
	public void failedStatisticsAreStoredAndResent() {
		// The service needs the context, since failed statistics are kept in its database.
		DACService.get().setContext(context);
		server.fail("/dac/", 500);
		DacAppStartInfo info = new DacAppStartInfo();
		// The space in the distribution id goes out form-encoded, as I=ch+1 at the end of the URI.
		info.setDistributionId("ch 1");
		DACService.get().sendRequestDirectly(info);
		// The 500 leaves the failed record stored as one row.
		assertEquals(1, DACDatabaseHelper.getInstance(context).getDAC().size());
		server.serve("/dac/", "text/plain", "ok");
		DACService.get().sendRequestDirectly(info);
		assertEquals(0, DACDatabaseHelper.getInstance(context).getDAC().size());
		// Once the server answers, the second call resends the stored record and sends the new
		// one, which empties the table; with the first failed try that makes three requests.
		assertEquals(3, server.requests.size());
		assertEquals(server.requests.get(0).uri, server.requests.get(1).uri);
		assertTrue(server.requests.get(0).uri.contains("&A=1&") && server.requests.get(0).uri.endsWith("&I=ch+1"));
	}

	@Test
	public void syncMergesTheServersRecentAndPostsLocalChanges() throws Exception {
		SyncDatabaseHelper db = SyncDatabaseHelper.getInstance(context);
		SyncItem local = new SyncItem();
		local.user = "ann";
		local.type = SyncItem.TYPE_RECENT;
		local.uuid = "u-local";
		local.id = "7";
		local.name = "Local";
		local.subName = "Local 1";
		local.subId = "71";
		local.device = "16";
		local.modifyTime = 5;
		// Inserts a local recent item with modifyTime 5 for the same user that the server reply
		// covers.
		db.insertOrUpdate(local, false);
		// The server's item has a later ModifyTime of 100 and a position of 30, and the root
		// carries the etag e2.
		server.serve("/v2/get/", "text/xml", "<root etag=\"e2\" ret=\"1\"><Item UUID=\"u-remote\" Device=\"8\" Id=\"9\""
				+ " Name=\"Remote\" SubId=\"91\" Pos=\"30\" Duration=\"600\" ModifyTime=\"100\" Property=\"0\""
				+ " VideoType=\"3\" Mode=\"1\"/></root>");
		server.serve("/v2/post/", "text/xml", "<root ret=\"1\"/>");
		// Starts the service for user "ann" with two start commands, ids 1 and 2.
		SyncAdapterService service = Robolectric.buildService(SyncAdapterService.class,
				new Intent().putExtra(SyncAdapterService.EXTRA_USER, "ann")).create().startCommand(0, 1).startCommand(0, 2).get();
		Thread.sleep(500);
		// Half a second later the service has not stopped itself.
		assertFalse(shadowOf(service).isStoppedBySelf());
		// Polls every 50 ms, for up to 10 s, until no row matches dirty=1.
		for (int i = 0; i < 200 && db.query("dirty=1", null, null, null).size() > 0; i++) {
			Thread.sleep(50);
		}
		List<SyncItem> recent = db.getRecent("ann");
		// Both items are kept: the remote one first with its position, and the local one second
		// with dirty cleared after the post.
		assertEquals(2, recent.size());
		assertEquals("Remote", recent.get(0).name);
		assertEquals(30, recent.get(0).pos);
		assertEquals(0, recent.get(1).dirty);
		// The etag from the reply is stored for the user and the "Recent" type.
		assertEquals("e2", db.getEtag("ann", "Recent").etag);
		// Request 0 is the get, and request 1 is the post that carries the local item's UUID.
		LocalServer.Request post = server.requests.get(1);
		assertTrue(post.uri.startsWith("/v2/post/") && post.body.contains("UUID=\"u-local\""));
	}

	@Test
	public void purchaseOrdersReadTheServersUnpaidOrder() throws Exception {
		String alipay = "<root errcode=\"0\" msg=\"\"><partner>p1</partner><out_trade_no>o1</out_trade_no>"
				+ "<total_fee>15.00</total_fee><sign>s1</sign></root>";
		String uppay = "<root errcode=\"0\" msg=\"\"><sp_id>sp1</sp_id><subject>VIP</subject><body>one month</body>"
				+ "<total_fee>15.00</total_fee><notify_url>http://n.example/</notify_url></root>";
		// Both order replies are served as Base64 text, which the handlers must decode before
		// parsing the XML.
		server.serve("/android/alipay/createorder", "text/plain", java.util.Base64.getEncoder().encodeToString(alipay.getBytes()));
		server.serve("/vipweb/android/alipay/createorder", "text/plain", java.util.Base64.getEncoder().encodeToString(uppay.getBytes()));
		AlipayPurchaseInfo order = (AlipayPurchaseInfo) PurchaseHandler.postPurchaseOrder("ann", "imei1", "1", 1);
		assertEquals("o1", order.outTradeNo);
		assertEquals("15.00", order.totalFee);
		// The order post sends the device id and the month count as form fields.
		assertTrue(server.requests.get(0).body.contains("deviceid=imei1") && server.requests.get(0).body.contains("months=1"));
		UpurchaseInfo up = (UpurchaseInfo) PurchaseHandler.postPurchaseUPOrder("ann", "imei1", "1", 2);
		assertEquals("sp1", up.spId);
		assertEquals("one month", up.body);
		assertEquals("http://n.example/", up.notifyUrl);
	}

	@Test
	public void crashReportAndPhoneNumberLookupSendAndParse() {
		server.serve("/upload/up.php", "text/xml", "<root><flag>1</flag><msg>saved</msg></root>");
		CrashInfo crash = CrashReportHandler.postCrashReport("android", "g", "p", "1.0", "mac", "NPE", "3", "trace");
		// The flag element is read into flg, and msg into msg.
		assertEquals("1", crash.flg);
		assertEquals("saved", crash.msg);
		assertTrue(server.requests.get(0).body.contains("reason=NPE"));
		server.serve("/net/", "application/json", "{\"url\":\"http://num.example/\",\"mob\":\"13800000000\"}");
		// The JSON reply's mob field lands in the info's mod field, and url in url.
		UnicomInfo info = GetTelNumberHandler.getTelNumber(com.zalnera.android.data.common.DataCommon.UNICON_GETNUMBER);
		assertEquals("http://num.example/", info.url);
		assertEquals("13800000000", info.mod);
		// The second request's body carries a form field named spID.
		assertTrue(server.requests.get(1).body.contains("name=\"spID\""));
	}
}
