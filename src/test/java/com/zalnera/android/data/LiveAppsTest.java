/*
 * Drives DataService, AppRecommendService and AppRecommendDacService against a LocalServer: live
 * TV lists and parades, CMS and TV lists, the app store, app recommendation details and their
 * statistics link, video recommendations, notes, the P2P start switch, login and register, and
 * device capability with play feedback. Each test serves XML on the endpoint path, makes the call,
 * then checks the query or body the server received and the fields read from the reply. The server
 * is started before each test and closed after it.
 */
package com.zalnera.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnera.android.LocalServer;
import com.zalnera.android.data.apprecommend.AppRecommendDacService;
import com.zalnera.android.data.apprecommend.AppRecommendService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.dac.DacAppRecommendInfo;
import com.zalnera.android.data.model.AndroidDevice;
import com.zalnera.android.data.model.AppStore;
import com.zalnera.android.data.model.LiveList;
import com.zalnera.android.data.model.LiveParade;
import com.zalnera.android.data.model.NoteItem;
import com.zalnera.android.data.model.P2PStartType;
import com.zalnera.android.data.model.RecommendAppDetail;
import com.zalnera.android.data.model.RecommendItem;
import com.zalnera.android.data.model.User;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Live TV, app store, recommendations, notes, the P2P switch and login through DataService, against served XML. */
@RunWith(RobolectricTestRunner.class)
public class LiveAppsTest {

	/**
	 * Template with two %s slots for the start and end times: full date-times fill it for the CMS
	 * list and bare hh:mm values for the TV list.
	 */
	private static final String LIVE = "<liveList><live><id>1</id><title>Match</title><startTime>%s</startTime>"
			+ "<endTime>%s</endTime></live></liveList>";

	private LocalServer server;
	private Context context;
	private DataService data;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		DataCommon.changePlatform(DataCommon.PLATFORM.ANDROID_PHONE);
		context = RuntimeEnvironment.getApplication();
		data = DataService.get(context);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void liveListAndParade() throws Exception {
		server.serve("/live-list.api", "text/xml", "<vlist><count>1</count><v><vid>3</vid><title>TV1</title>"
				+ "<nowplay begin_time=\"10:00\">News</nowplay></v></vlist>");
		LiveList list = data.getLiveList(10, 1);
		assertTrue(server.lastUri(), server.lastUri().contains("&c=10&s=1&platform=android"));
		LiveList.LiveVideo video = list.getVideosList().get(0);
		assertEquals(3, video.getVid());
		assertEquals("News", video.getNowPlayName());
		// The program name is the nowplay text, and its start comes from the begin_time attribute.
		assertEquals("10:00", video.getNowPlayBeginTime());
		server.serve("/live-parade.api", "text/xml", "<root><vid>3</vid><title>TV1</title><parade-date>2024-01-02</parade-date>"
				+ "<parade begin_time=\"11:00\">Film</parade></root>");
		LiveParade parade = data.getLiveParade("3", "2024-01-02");
		assertTrue(server.lastUri(), server.lastUri().contains("&vid=3&date=2024-01-02"));
		assertEquals("2024-01-02", parade.getParadeDate());
		assertEquals("Film", parade.getParadeList().get(0).getTitle());
		// Writing the parade to an ObjectOutputStream throws NotSerializableException unless the
		// parade and all it holds can be serialized.
		new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(parade);
	}

	@Test
	public void cmsAndTvListsOrNullWhenEmpty() {
		server.serve("/cms_live_list.api", "text/xml", String.format(LIVE, "2024-01-02 10:00:00", "2024-01-02 12:00:00"));
		assertEquals("Match", data.getCMSLiveList("9", "2024-01-02").getCMSList().get(0).getTitle());
		assertTrue(server.lastUri(), server.lastUri().contains("&type=9&date=2024-01-02"));
		// An empty liveList makes the one-argument call return null.
		server.serve("/cms_live_list.api", "text/xml", "<liveList></liveList>");
		assertNull(data.getCMSLiveList("9"));
		// The date is the last segment of the TV list path rather than a query parameter.
		server.serve("/mtbu_tvlist/2024-01-02", "text/xml", String.format(LIVE, "10:00", "11:00"));
		assertEquals("11:00", data.getMtbuTVList("2024-01-02").getMtbuTVList().get(0).getEndTime());
	}

	@Test
	public void appStoreListsAndCatalogs() {
		String apps = "<apps><app><sid>1</sid><name>Chess</name><link>http://a.example/c.apk</link><version>2</version></app></apps>";
		// The same app list answers both store endpoints, since getAppStoreList reads its reply
		// from one of them.
		server.serve("/mtbu/android/", "text/xml", apps).serve("/bundled.ashx", "text/xml", apps);
		AppStore app = data.getAppStoreList().get(0);
		assertEquals("1", app.getSid());
		assertEquals("Chess", app.getName());
		server.serve("/catalogs.ashx", "text/xml", "<catalogs><catalog><id>5</id><name>Games</name></catalog></catalogs>");
		String catalog = data.getAppStoreUpdateCatelogList().get(0).getId();
		assertTrue(server.lastUri(), server.lastUri().endsWith("&platform=android"));
		// The catalog id "5" read from the catalog list is passed on and sent as pid=5.
		assertEquals("2", data.getAppStoreUpdateList(catalog).get(0).getVersion());
		assertTrue(server.lastUri(), server.lastUri().contains("&pid=5&platform=android"));
		server.fail("/catalogs.ashx", 500);
		// On a 500 the catalog list call returns null.
		assertNull(data.getAppStoreUpdateCatelogList());
	}

	@Test
	public void appRecommendDetailAndItsStatisticsLink() throws Exception {
		server.serve("/info.ashx", "text/xml", "<app><sid>8</sid><name>Chess</name><info>About</info>"
				+ "<screenslot><image>s1.png</image><image>s2.png</image></screenslot></app>");
		RecommendAppDetail detail = AppRecommendService.get().getRecommendAppDetail("8");
		// The detail request carries only sid, with no platform parameter.
		assertEquals("/info.ashx?sid=8", server.lastUri());
		assertEquals("About", detail.getInfo());
		assertEquals(2, detail.getScreenslot().size());
		DacAppRecommendInfo info = new DacAppRecommendInfo();
		info.sid = "8";
		// The whole statistics query is form-encoded and appended to the prefix as a single value,
		// so its '=' becomes %3D and its '&' becomes %26, as in %26E%3D8 for sid 8.
		String link = AppRecommendDacService.getInstance().getDacLink("http://a.example/d?x=", info);
		assertTrue(link, link.startsWith("http://a.example/d?x=source%3D") && link.contains("%26E%3D8"));
		server.serve("/d", "text/plain", "ok");
		// The ping is sent asynchronously, so the loop polls every 100 ms for up to 5 s until a
		// second request arrives. The host differs from the link above, but LocalServer matches on
		// the path alone.
		AppRecommendDacService.getInstance().sendDownloadAppDac("http://api.example/d?x=", info);
		for (int i = 0; i < 50 && server.requests.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertTrue(server.lastUri(), server.lastUri().startsWith("/d?x=source%3D"));
	}

	@Test
	public void videoRecommendationsAndNotes() {
		server.serve("/api/1.0/recommend", "text/xml", "<items><item><id>11</id><title>Next</title><videoType>0</videoType>"
				+ "</item></items>");
		RecommendItem item = data.getRecommendItems(context, "7", "5,6").get(0);
		// The vid 7 is sent as video, and the caller is fixed to detail_page.
		assertTrue(server.lastUri(), server.lastUri().contains("video=7") && server.lastUri().contains("caller=detail_page"));
		assertEquals("11", item.id);
		assertEquals("Next", item.title);
		server.serve("/mtbu_msg/aphone", "text/xml", "<notes><note><type>4</type><content>Hi</content></note></notes>");
		NoteItem note = data.getMtbuMsg(DataCommon.MTBU_MSG_APHONE_URL).get(0);
		// A note of type 4 is read as NoteItem.TYPE_VIP.
		assertEquals(NoteItem.TYPE_VIP, note.type);
		assertEquals("Hi", note.content);
	}

	/**
	 * Only the last call, for IPAD, may throw the expected exception; any earlier failing
	 * assertion raises an AssertionError, which fails the test.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void p2pStartTypeForAndroidOnly() {
		server.serve("/cptb/cptbCheck.jsp", "text/xml", "<root><flag>1</flag><msg>ok</msg><vod>2</vod><live>0</live></root>");
		P2PStartType type = data.getP2PStartType(context, DataCommon.PLATFORM.ANDROID_PHONE);
		// The whole query string is Base64-encoded, so it is decoded with the project's helper
		// before its platform parameter is checked.
		String query = new String(com.zalnera.android.util.Base64.decode(server.lastUri().substring(server.lastUri().indexOf('?') + 1)));
		assertTrue(query, query.endsWith("&platform=android_phone"));
		assertEquals("1", type.getFlag());
		assertEquals("2", type.getVod());
		// A reply with newlines and indentation, and no msg or live elements, still parses, and
		// flag is read as before.
		server.serve("/cptb/cptbCheck.jsp", "text/xml", "<root>\n  <flag>1</flag>\n  <vod>2</vod>\n</root>");
		assertEquals("1", data.getP2PStartType(context, DataCommon.PLATFORM.ANDROID_PHONE).getFlag());
		data.getP2PStartType(context, DataCommon.PLATFORM.IPAD);
	}

	@Test
	public void loginAndRegisterReadThePassportReplies() {
		// The login and register replies are served together; a login status of 0 must map to
		// LOGIN_STATUS_SUCCEED.
		server.serve("/ClientXMLLoginV2.do", "text/xml", "<root><loginStatus>0</loginStatus><token>t1</token>"
				+ "<score>12345</score><isVIP>0</isVIP><epgOpenStatus>0</epgOpenStatus></root>");
		server.serve("/HFormReg.do", "text/xml", "<root><registerStatus>3</registerStatus><message>used</message></root>");
		User user = data.login("ann", "pw", "s");
		assertEquals(User.LOGIN_STATUS_SUCCEED, user.getLoginStatus());
		assertEquals("ann", user.getName());
		assertEquals("t1", user.getToken());
		// The reply's score of 12345 comes back as 123.
		assertEquals(123, user.getScore());
		assertEquals(0, user.getEpgOpenStatus());
		// Login is posted, with the username and password as form fields at the start of the body.
		assertTrue(server.requests.get(0).body.contains("username=ann&password=pw"));
		User.RegisterResult reg = data.register("ann", "pw", "a@b.example");
		// A register status of 3 maps to REGISTER_FAILED_NAME_USED, and the message element is
		// kept.
		assertEquals(User.RegisterResult.REGISTER_FAILED_NAME_USED, reg.getRegisterStatus());
		assertEquals("used", reg.getMessage());
		server.fail("/HFormReg.do", 500);
		// On a 500 register returns null.
		assertNull(data.register("ann", "pw", "a@b.example"));
	}

	@Test
	public void deviceCapabilityAndPlayFeedback() throws Exception {
		server.serve("/v1/device.api", "text/xml", "<root><is_record>1</is_record><bitrate_max>1500</bitrate_max>"
				+ "<profile>main</profile></root>").serve("/v1/feedback.api", "text/plain", "ok");
		AndroidDevice device = data.getDeviceCapFromServer("phone");
		assertTrue(server.lastUri(), server.lastUri().endsWith("&apk=phone"));
		assertTrue(device.isIs_record());
		assertEquals(1500, device.getBitrate_max());
		// The profile element is read into the mp4 profile field.
		assertEquals("main", device.getMp4_profile());
		data.sendPlayBackFeedBack("phone", 7, true);
		// The device call is request 0, so the feedback post is request 1, and its body ends with
		// the apk name and the vid.
		assertTrue(server.requests.get(1).body, server.requests.get(1).body.endsWith("&apk=phone&vid=7"));
	}
}
