/*
 * Checks small static helpers one rule at a time: picking a string, date arithmetic, ordering
 * intervals, parsing with a default, and drawing random ints from a closed range.
 */
package com.zalnera.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

	@Test
	public void chooseStringTakesTheFirstNonEmpty() {
		assertEquals("a", XMLParseUtils.chooseString("a", "b"));
		assertEquals("b", XMLParseUtils.chooseString("", "b"));
		// When both strings are empty or null, the result is null, not an empty string.
		assertNull(XMLParseUtils.chooseString(null, ""));
	}

	@Test
	public void dateFromTodayRollsOverTheYear() {
		Calendar c = Calendar.getInstance();
		// Adding 5 days to the 30th of the last month lands on the 4th of the first month of the
		// next year.
		c.setTime(DateUtils.dateFromToday(new GregorianCalendar(2026, Calendar.DECEMBER, 30).getTime(), 5));
		assertEquals(2027, c.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
		assertEquals(4, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void compareOrdersIntervalsByStartThenEnd() {
		Date start = new Date(1000), end = new Date(2000), later = new Date(3000);
		// Equal intervals give 0; with the same start, the earlier end gives -1 and the later end
		// gives 1.
		assertEquals(0, DateUtils.compare(start, end, start, end));
		assertEquals(-1, DateUtils.compare(start, end, start, later));
		assertEquals(1, DateUtils.compare(start, later, start, end));
	}

	@Test
	public void parseFallsBackToTheDefaultOnBadText() {
		assertEquals(42, ParseUtil.parseInt("42", 7));
		// 3000000000 is beyond the int range, so the default 7 is returned.
		assertEquals(7, ParseUtil.parseInt("3000000000", 7));
		assertEquals(0, ParseUtil.parseLong(null));
		assertEquals(1.5, ParseUtil.parseDouble("x", 1.5), 0);
		assertNull(ParseUtil.parseDate("soon", DateUtils.YMDHM_DATE_FORMAT));
	}

	@Test
	public void randomIntsCoverBothEndsAndNoMore() {
		RandomGenerator random = new RandomGenerator();
		Set<Integer> seen = new HashSet<Integer>();
		// 600 draws give each of six values about 100 chances, so all six are expected, including
		// both ends 1 and 6.
		for (int i = 0; i < 600; i++) {
			seen.add(random.nextInt(1, 6));
		}
		assertEquals(6, seen.size());
		assertTrue(seen.contains(1) && seen.contains(6));
	}
}
