package com.quavaTra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The form checks and the password digest that sign-in, registration and the address form rest on. */
public class ChecksTest {

	/** Login and register check the name with isMobile; the address and partner screens ask Verifier whether the saved user name is a phone number. */
	@Test
	public void onlyElevenDigitMobileNumbersArePhoneNumbers() {
		String[] phones = { "13800000000", "19912345678" };
		for (String phone : phones) {
			assertTrue(phone, Verifier.isEffectivePhoneNum(phone));
			assertTrue(phone, StringUtils.isMobile(phone));
		}
		// too short, too long, not a mobile prefix, letters, a third-party sign-in id, no name saved
		String[] others = { "1380000000", "138000000001", "12800000000", "1380000000a", "oQq_8f3a9c", "" };
		for (String other : others) {
			assertFalse(other, Verifier.isEffectivePhoneNum(other));
			assertFalse(other, StringUtils.isMobile(other));
		}
		assertFalse(Verifier.isEffectivePhoneNum(null));
		assertFalse(StringUtils.isMobile(null));
	}

	/** Passwords are 6 to 16 letters or digits; the address form takes a 15- or 18-digit id card, the last may be X. */
	@Test
	public void passwordAndIdCardFormats() {
		assertTrue(StringUtils.isPassword("abc123"));
		assertTrue(StringUtils.isPassword("abcdefgh12345678"));
		assertFalse(StringUtils.isPassword("abc12"));
		assertFalse(StringUtils.isPassword("abcdefgh123456789"));
		assertFalse(StringUtils.isPassword("abc 123"));

		assertTrue(StringUtils.isIdCard("110101199003071234"));
		assertTrue(StringUtils.isIdCard("11010119900307123X"));
		assertTrue(StringUtils.isIdCard("110101900307123"));
		assertFalse(StringUtils.isIdCard("1101011990030712"));
		assertFalse(StringUtils.isIdCard("11010119900307123Y"));
	}

	/** The address form counts the detail's length without emoji: they are dropped, Chinese text is kept. */
	@Test
	public void addressDetailLengthLeavesOutEmoji() {
		assertEquals("科技路1号", StringUtils.stripNonValidXMLCharacters("科技路\uD83D\uDE001号"));
	}

	/** Passwords and request signs are the middle 16 hex digits of the standard MD5 of the UTF-8 text. */
	@Test
	public void md516IsTheMiddleOfTheUtf8Md5() {
		assertEquals("8f00b204e9800998", MD5Util.Md516(""));
		assertEquals("edbc280489632e95", MD5Util.Md516("123456" + "13800000000"));
		assertEquals("a4512c1940946003", MD5Util.Md516("广东省"));
	}
}
