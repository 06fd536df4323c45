package com.quavaTra.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The countdown texts, from the remaining milliseconds the screens' timers hand over. */
public class TimeUtilsTest {
	private static final long S = 1000L, M = 60 * S, H = 60 * M, D = 24 * H;

	/** Order and cart validity: hh:mm:ss, whole days in front, seconds cut not rounded, nothing below zero. */
	@Test
	public void orderCountdownIsHoursMinutesSeconds() {
		assertEquals("00:30:00", TimeUtils.getDataTime(30 * M));
		assertEquals("01:29:59", TimeUtils.getDataTime(H + 29 * M + 59 * S + 999));
		assertEquals("2天01:00:05", TimeUtils.getDataTime(2 * D + H + 5 * S));
		assertEquals("00:00:00", TimeUtils.getDataTime(-S));
	}

	/** Sales: the same fields with 时/分/秒, as shown after 剩 or before 后开抢. */
	@Test
	public void saleCountdownNamesItsFields() {
		assertEquals("05时30分12秒", TimeUtils.getDataTime2(5 * H + 30 * M + 12 * S));
		assertEquals("1天00时00分00秒", TimeUtils.getDataTime2(D));
	}

	/** The sale bar's three boxes: hours keep counting past a day, each box two digits at least. */
	@Test
	public void saleBarBoxesAreHoursMinutesSeconds() {
		assertArrayEquals(new String[] { "26", "04", "09" }, TimeUtils.getTimeArray(D + 2 * H + 4 * M + 9 * S));
		assertArrayEquals(new String[] { "00", "00", "00" }, TimeUtils.getTimeArray(0));
	}

	/** The cart's submit timer ticks every 100 ms and shows tenths; the tab's timer minutes and seconds. */
	@Test
	public void shortCountdownsAreMinutesSeconds() {
		assertEquals("19:59.9", TimeUtils.getMescTime(19 * M + 59 * S + 950));
		assertEquals("65:00.0", TimeUtils.getMescTime(65 * M));
		assertEquals("19:59", TimeUtils.getSecondTime(19 * M + 59 * S + 950));
	}

	/** The partner screen's wait before applying again, from seconds: the largest unit, rounded up. */
	@Test
	public void waitBeforeApplyingAgainRoundsUp() {
		assertEquals("1分钟", TimeUtils.getTimeForDay(1));
		assertEquals("2小时", TimeUtils.getTimeForDay(3601));
		assertEquals("3天", TimeUtils.getTimeForDay(2 * 86400 + 1));
	}
}
