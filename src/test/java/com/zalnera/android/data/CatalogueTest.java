/*
 * Calls DataService's catalogue methods (channel lists, nav lists, search, hot words, details,
 * types and tags, navs and covers, relevance and the catalogue tree) while a LocalServer answers
 * each endpoint path with prepared XML. Each test checks the query the service built, through
 * lastUri, and the fields it read back from the reply. A fresh server is started before every test
 * and closed after it, so each test binds port 80 on its own.
 */
package com.zalnera.android.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnera.android.LocalServer;
import com.zalnera.android.data.common.DataCommon;
import com.zalnera.android.data.model.Catalog;
import com.zalnera.android.data.model.ChannelDetailInfo;
import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.ChannelType;
import com.zalnera.android.data.model.Cover;
import com.zalnera.android.data.model.PageChannelInfos;
import com.zalnera.android.data.model.PageRelevance;
import com.zalnera.android.data.model.RecommendNav;
import com.zalnera.android.data.model.SearchHotWords;
import com.zalnera.android.data.model.Source;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.SAXException;

/** The catalogue calls of DataService against XML served for each. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

	/**
	 * One video element shared by several replies: numeric text becomes int, double or float
	 * fields, and playlink2 carries one source whose text is the play code.
	 */
	private static final String V = "<v><vid>7</vid><title>Film</title><type>2</type><mark>8.5</mark><duration>90</duration>"
			+ "<playlink2 id=\"70\" duration=\"5400\"><source mark=\"hd\" bitrate=\"800\" filelength=\"1024\" resolution=\"720\">PC1</source>"
			+ "</playlink2></v>";

	private LocalServer server;
	private DataService data;

	@Before
	public void setUp() throws Exception {
		server = new LocalServer();
		// With the platform set to ANDROID_PHONE, the queries checked below carry
		// platform=android.
		DataCommon.changePlatform(DataCommon.PLATFORM.ANDROID_PHONE);
		data = DataService.get(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void channelListSendsItsArgumentsAndReadsThePage() throws Exception {
		server.serve("/list.api", "text/xml", "<root><count>25</count><page_count>3</page_count><countInPage>1</countInPage>"
				+ "<page>2</page>" + V + "</root>");
		// The arguments map to the query like this: 100 to conlen, 2 to the page s, 10 to the
		// count c, 3 to type and 42 to treeleftid. In the tag array, "movie" in slot 0 is tagged
		// catalog, "2010" in slot 2 is tagged year, and the empty slot 1 is left out, giving
		// movie:catalog|2010:year once encoded.
		PageChannelInfos page = data.getPageChannelInfos(100, 2, 10, 3, new String[] { "movie", "", "2010" },
				ChannelInfo.CHANNEL_SORT.SORT_STADARD, null, 42);
		// Passing the URI as the message makes a failed check print the whole query.
		assertTrue(server.lastUri(), server.lastUri().contains("&conlen=100&type=3&ntags=movie%3Acatalog%7C2010%3Ayear&treeleftid=42&c=10&s=2"));
		assertTrue(server.lastUri().endsWith("&ver=2&platform=android"));
		// The total count comes from <count>, and page_count and page are read as ints.
		assertEquals(25, page.getTotalCount());
		assertEquals(3, page.getPage_count());
		assertEquals(2, page.getPage());
		ChannelInfo info = page.getAllChannelInfos().get(0);
		assertEquals(7, info.getVid());
		assertEquals("Film", info.getTitle());
		assertEquals(8.5, info.getMark(), 0);
		assertEquals(90f, info.getDuration(), 0);
		// The play code is the text of the first source, PC1.
		assertEquals("PC1", info.getPlayCode());
		Source source = info.getPlaylink2().sources.get(0);
		assertEquals(800, source.bitrate);
		assertEquals(1024, source.filelength);
		assertEquals(70, info.getPlaylink2().getId());

		// A reply holding <err> makes getChannelInfos throw a SAXException whose message is the
		// err text.
		server.serve("/list.api", "text/xml", "<root><err>bad type</err></root>");
		try {
			data.getChannelInfos(100, 1, 10, 3, null);
			fail();
		} catch (SAXException e) {
			assertEquals("bad type", e.getMessage());
		}
	}

	@Test
	public void navListAsksForItsNav() throws Exception {
		server.serve("/recommand_list.api", "text/xml", "<root><count>1</count>" + V + "</root>");
		List<ChannelInfo> list = data.getNavChannelInfos(100, 1, 10, 5);
		// The nav id 5 goes into the query as navid, ahead of conlen, c and s.
		assertTrue(server.lastUri(), server.lastUri().contains("&navid=5&conlen=100&c=10&s=1"));
		assertEquals(7, list.get(0).getVid());
	}

	@Test
	public void searchReadsResultsAndTypeCounts() throws Exception {
		server.serve("/search_smart.api", "text/xml", "<root><count>1</count><nav><type id=\"1\" name=\"Film\" count=\"4\"/>"
				+ "</nav>" + V + "</root>");
		PageChannelInfos page = data.searchPageChannelInfos(10, 1, "a b");
		// The keyword "a b" is form-encoded, so the space travels as +; conlen, shownav and type
		// go out as 0.
		assertTrue(server.lastUri(), server.lastUri().contains("&k=a+b&conlen=0&shownav=0&type=0&c=10&s=1"));
		// Each type element under <nav> becomes one entry of the search result nav, with its count
		// attribute read as an int.
		assertEquals(4, page.getSearchResultNav().get(0).getCount());
		assertEquals("Film", page.getAllChannelInfos().get(0).getTitle());
	}

	@Test
	public void hotWordsOrNullOnAServerError() {
		server.serve("/search_hot_keywords.api", "text/xml",
				"<root><count>2</count><page_count>1</page_count><keyword>x</keyword><keyword>y</keyword></root>");
		SearchHotWords words = data.getSearchHotWords();
		assertTrue(server.lastUri(), server.lastUri().contains("&platform=android&c=10&s=1"));
		assertEquals(2, words.getCount());
		assertEquals("[x, y]", words.getHotwords().toString());
		server.fail("/search_hot_keywords.api", 500);
		// On a 500 the hot-word call returns null rather than throwing.
		assertNull(data.getSearchHotWords());
	}

	@Test
	public void detailReadsItsVideoList() throws Exception {
		// The video list mixes a playlink2 and a video element, and both become entries of
		// getVideoList, in document order.
		server.serve("/detail.api", "text/xml", "<root><vid>7</vid><title>Show</title><video_list maxChars=\"5\" isNumber=\"1\">"
				+ "<playlink2 id=\"71\" title=\"E1\" duration=\"60\"><source filelength=\"10\" bitrate=\"1\">PC2</source></playlink2>"
				+ "<video title=\"E2\"><source filelength=\"20\" bitrate=\"2\">PC4</source></video></video_list><video_list_count>1</video_list_count></root>");
		ChannelDetailInfo detail = data.getChannelDetailByVid(7);
		assertTrue(server.lastUri(), server.lastUri().contains("&vid=7&ver=2"));
		assertEquals("Show", detail.getTitle());
		assertEquals(1, detail.getVideo_list_count());
		assertEquals("E1", detail.getVideoList().get(0).getTitle());
		// getPlaylinkList keeps the playlink2 sources, whose text is the play code.
		assertEquals("PC2", detail.getPlaylinkList().get(0).sources.get(0).play_code);
		// The second entry of the video list comes from the <video> element, and its play code PC4
		// is read from that element's source.
		assertEquals("PC4", detail.getVideoList().get(1).getPlayCode());
	}

	@Test
	public void typesAndTags() throws Exception {
		server.serve("/types.api", "text/xml", "<root><type><tid>1</tid><name>Film</name><tag_dimesion>4|0|1</tag_dimesion>"
				+ "<treeleft_support>1</treeleft_support></type></root>");
		ChannelType type = data.getChannelTypes().get(0);
		assertEquals("Film", type.getName());
		// The tag_dimesion value is split on '|' into three strings.
		assertArrayEquals(new String[] { "4", "0", "1" }, type.getTagDimesions());
		server.serve("/multitags.api", "text/xml", "<root><info dimension=\"area\">US|UK</info><info dimension=\"year\">2010</info></root>");
		// Each info element's dimension attribute becomes a key, and its text is split on '|' into
		// the values.
		assertArrayEquals(new String[] { "US", "UK" }, data.getTagInfo(1).getTags().get("area"));
		server.serve("/tags.api", "text/xml", "<root><info>2010|2011</info></root>");
		// The single-dimension reply has no dimension attribute, so the key "year" comes from the
		// argument, which is also sent in the query.
		assertArrayEquals(new String[] { "2010", "2011" }, data.getTagInfo(1, "year").getTags().get("year"));
		assertTrue(server.lastUri(), server.lastUri().contains("&type=1&dimension=year"));
	}

	@Test
	public void navsAndCovers() throws Exception {
		String nav = "<root><nav><navid>3</navid><name>Top</name><image>i.png</image><count>9</count></nav></root>";
		// The same nav XML is served on both nav endpoints, so both parsers can be checked against
		// one reply.
		server.serve("/recommand_nav.api", "text/xml", nav).serve("/cover_image_recommand_nav.api", "text/xml", nav);
		RecommendNav recommend = data.getRecommendNavs().get(0);
		assertTrue(server.lastUri(), server.lastUri().contains("&mode=3"));
		assertEquals(3, recommend.getId());
		assertEquals(9, recommend.getCount());
		assertEquals("Top", data.getCoverRecommendNavs().get(0).getName());
		server.serve("/cover_image_recommand_list.api", "text/xml", "<root><c><title>C</title><vid>8</vid>"
				+ "<playlink2 id=\"1\" duration=\"2\"><source mark=\"m\" bitrate=\"3\" filelength=\"4\">PC3</source></playlink2></c></root>");
		Cover cover = data.getCoverList(5, 3, 1).get(0);
		// getCoverList(5, 3, 1) sends 5 as c, 3 as nav_id and 1 as ver, with conlen fixed at 0.
		assertTrue(server.lastUri(), server.lastUri().contains("&c=5&conlen=0&ver=1&nav_id=3&platform=android"));
		assertEquals(8, cover.getVid());
		assertEquals("PC3", cover.getPlaylink2().sources.get(0).play_code);
	}

	@Test
	public void relevanceAndCatalogTree() throws Exception {
		server.serve("/relevance.api", "text/xml", "<root><nav_id>1</nav_id><nav_name>Like</nav_name><count>1</count>"
				+ "<v><vid>9</vid><title>R</title></v></root>");
		PageRelevance relevance = data.getRelevance(10, "7", 0);
		// "7" is sent as vids and 10 as c.
		assertTrue(server.lastUri(), server.lastUri().contains("&c=10&vids=7&conlen=0"));
		assertEquals("Like", relevance.getNav_name());
		assertEquals(9, relevance.getChannelInfosInCurrentPage().get(0).getVid());
		server.serve("/treelefts.api", "text/xml", "<root><treeleft><tlid>4</tlid><father_tlid>1</father_tlid><name>Kids</name>"
				+ "<subv_count>6</subv_count></treeleft></root>");
		Catalog catalog = data.getCatalogListById(1).get(0);
		assertEquals(4, catalog.getTlid());
		assertEquals("Kids", catalog.getName());
		assertEquals(6, catalog.getSubVideosAmount());
		server.fail("/treelefts.api", 404);
		// On a 404 the catalogue tree call returns null.
		assertNull(data.getCatalogListById(1));
	}
}
