/*
 * Drives the player's address code against LocalServer, which answers canned replies by path,
 * records each request's host and URI, and can fail a path or a host. A fresh server is created
 * before each test and closed after it, and the platform is fixed so the platform parts of the
 * URLs do not depend on earlier tests. Box play replies are checked field by field, play codes are
 * traced through the jump hosts and the drag host, and the local engine URLs are checked as plain
 * strings.
 */
package com.zalnera.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnera.android.LocalServer;
import com.zalnera.android.data.DataService;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.BoxPlay;
import com.zalnera.android.data.video_segment.ServerDtInfoService;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Play addresses: the box play reply and its URL, play codes through the jump and drag hosts, local engine URLs. */
@RunWith(RobolectricTestRunner.class)
public class PlayAddressTest {

	/**
	 * The same server time appears in the box play dt and in the jump reply, so both paths are
	 * expected to produce the same KEY.
	 */
	private static final String TIME = "Tue, 02 Jan 2024 10:00:00 GMT";
	private static final String KEY = "6593dea0"; // that time in seconds, in hex

	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		DataCommon.changePlatform(DataCommon.PLATFORM.ANDROID_PHONE);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void boxPlayGivesChannelFilesDtAndSegmentsAndItsUrl() {
		// The reply holds one channel, one file entry with ft 1 marked current by cur, the dt for
		// ft 1 with host, time, bandwidth type and port, and two drag segments.
		server.serve("/boxplay.api", "text/xml", "<root><channel id=\"5\" dur=\"100\" rid=\"chan.mp4\" vt=\"3\" nm=\"Film\"/>"
				+ "<file cur=\"1\"><item ft=\"1\" bitrate=\"800\" rid=\"f1.mp4\"/></file>"
				+ "<dt ft=\"1\"><sh>v.video.example</sh><st>" + TIME + "</st><bwt>2</bwt><port>8080</port></dt>"
				+ "<drag><sgm no=\"0\" hl=\"10\" dur=\"60\" fs=\"1000\"/><sgm no=\"1\" hl=\"10\" dur=\"40\" fs=\"800\"/></drag></root>");
		DataService data = DataService.get(RuntimeEnvironment.getApplication());
		BoxPlay play = data.getBoxPlay(7, 1);
		// The message argument prints the actual URI if the check fails; id 7 and ver 1 come from
		// the two arguments.
		assertTrue(server.lastUri(), server.lastUri().contains("&id=7&platform=android&ver=1"));
		assertEquals("chan.mp4", play.channel.rid);
		assertEquals("Film", play.channel.nm);
		assertEquals(1, play.curft);
		assertEquals(2, play.drags.size());
		assertEquals(800, play.drags.get(1).fs);
		// getVideoItem(1) finds the file entry with ft 1 together with its dt.
		BoxPlay.BoxPlayVideoItem item = play.getVideoItem(1);
		assertEquals("2", item.dt.bwt);
		// The URL is assembled from the dt host and port and the file's rid: v.video.example, 8080
		// and f1.mp4, followed by w=1 and the key.
		assertEquals("http://v.video.example:8080/f1.mp4?w=1&key=" + KEY, PlayCodeUtil.getVideoUrl(play, item));
		data.getBoxPlay2(7, "vv", "t", "g1");
		// geoid and userType are packed into a single URL-encoded param value, where %3D stands
		// for = and %26 for &.
		assertTrue(server.lastUri(), server.lastUri().endsWith("&gslbversion=2&type=t&vvid=vv&param=geoid%3Dg1%26userType%3D0"));
		server.fail("/boxplay.api", 500);
		// With the path answering 500, getBoxPlay gives null rather than throwing.
		assertNull(data.getBoxPlay(7, "g1"));
	}

	/** A play code as the servers make it: each byte of "id||file" plus a byte of the key, in Base64, URL-encoded. */
	private static String playCode(String value) throws Exception {
		// The byte addition wraps modulo 256, and the key repeats through i % key.length for
		// values longer than the key.
		byte[] bytes = value.getBytes("UTF-8");
		byte[] key = "PLAYCODE_KEY".getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] += key[i % key.length];
		}
		// The result is URL-encoded because Base64 output can contain +, / and =.
		return URLEncoder.encode(java.util.Base64.getEncoder().encodeToString(bytes), "UTF-8");
	}

	@Test
	public void playCodeGoesThroughTheJumpAndDragHosts() throws Exception {
		String code = playCode("42||film.mp4");
		// The file name is the part after ||, so decoding the code gives film.mp4.
		assertEquals("film.mp4", PlayCodeUtil.getFileName(code));
		// Each reply is served at the path that the code requests: the file name plus dt for the
		// jump reply, and the file name plus 0drag for the segment list.
		server.serve("/film.mp4dt", "text/xml", "<root><server_host>v.video.example</server_host>"
				+ "<server_time>" + TIME + "</server_time><BWType>2</BWType></root>");
		server.serve("/film.mp40drag", "text/xml", "<root><errorcode>0</errorcode><segments>"
				+ "<segment no=\"0\" offset=\"0\" duration=\"60\" headlength=\"10\" filesize=\"1000\" varid=\"a\"/>"
				+ "<segment no=\"1\" offset=\"1000\" duration=\"40\" headlength=\"10\" filesize=\"800\" varid=\"b\"/>"
				+ "</segments></root>");
		// The host comes from the jump reply, and the first jump host asked is jump-a.example.
		assertEquals("v.video.example", PlayCodeUtil.getHost("film.mp4"));
		assertEquals("jump-a.example", server.requests.get(0).host);
		// Going through a play code, the URL gets port 80 and type=aphone, unlike the box play
		// URL, which takes its port from the dt.
		assertEquals("http://v.video.example:80/film.mp4?w=1&key=" + KEY + "&type=aphone", PlayCodeUtil.getVideoUrlStr(code));
		// There is one URL per drag segment, with the segment number as the first path element and
		// no port or w.
		assertEquals(Arrays.asList("http://v.video.example/0/film.mp4?key=" + KEY, "http://v.video.example/1/film.mp4?key=" + KEY),
				PlayCodeUtil.getVideoUriListsByPlayCode(code));
		assertEquals("/film.mp40drag", server.lastUri());
		// Nothing is served at none.mp4dt, so the dt lookup gives null.
		assertNull(new ServerDtInfoService().getServerDtInfo("http://jump-c.example/none.mp4dt?type=aphone"));
		// The three named jump hosts fail: the fourth, the setting's, answers.
		server.failHost("jump-a.example").failHost("jump-b.example").failHost("jump-c.example");
		// Records the current request count so only this call's requests are compared.
		int before = server.requests.size();
		assertEquals("http://v.video.example:80/film.mp4?w=1&key=" + KEY + "&type=aphone", PlayCodeUtil.getVideoUrlStr(code));
		// The hosts are tried in order, and localhost answers last, after the three failures.
		assertEquals(Arrays.asList("jump-a.example", "jump-b.example", "jump-c.example", "localhost"),
				server.requests.subList(before, server.requests.size()).stream().map(r -> r.host).collect(Collectors.toList()));
	}

	@Test
	public void localEngineUrls() {
		String rtsp = P2PEngineUtil.getVideoUrlRtsp("zalnera2://ABC", P2PEngineUtil.P2PType_CDNP2P);
		// The playlink keeps the part after the scheme, and its added query is URL-encoded twice,
		// so ? appears as %253F.
		assertTrue(rtsp, rtsp.startsWith("rtsp://127.0.0.1:5054/play?format=rtp-es&type=zalnera2&playlink=ABC%253Ft%253D"));
		assertTrue(rtsp, rtsp.endsWith("%2526bwtype%253D1"));
		// The scheme ppvod becomes the type, and the seek argument 30 is passed through unchanged.
		assertEquals("http://127.0.0.1:9006/play?format=ts&type=ppvod&playlink=ABC&seek=30", P2PEngineUtil.getVideoUrlTS("ppvod://ABC", 30));
		// Here the playlink is encoded only once, so A/B appears as A%2FB.
		assertEquals("http://127.0.0.1:9006/play.m3u8?type=zalnera&playlink=A%2FB", P2PEngineUtil.getVideoUrlM3u8("zalnera://A/B"));
	}
}
