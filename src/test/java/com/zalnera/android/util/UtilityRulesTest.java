package com.zalnera.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilityRulesTest {

	@Test
	public void chooseStringTakesTheFirstNonEmpty() {
		assertEquals("a", XMLParseUtils.chooseString("a", "b"));
		assertEquals("b", XMLParseUtils.chooseString("", "b"));
		assertNull(XMLParseUtils.chooseString(null, ""));
	}

	@Test
	public void dateFromTodayRollsOverTheYear() {
		Calendar c = Calendar.getInstance();
		c.setTime(DateUtils.dateFromToday(new GregorianCalendar(2026, Calendar.DECEMBER, 30).getTime(), 5));
		assertEquals(2027, c.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
		assertEquals(4, c.get(Calendar.DAY_OF_MONTH));
	}
}
