package com.obbero.bohaiexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbero.utls.StringUtil;

import org.junit.Test;

/** The account rules the login, register, reset and address screens rest on. */
public class StringUtilTest {

	@Test
	public void phoneAndEmailTellAccountsApart() {
		assertTrue(StringUtil.isPhoneNumber("13800000001"));
		assertFalse(StringUtil.isPhoneNumber("1380000000"));
		assertFalse(StringUtil.isPhoneNumber("138000000012"));
		assertFalse(StringUtil.isPhoneNumber("23800000001"));
		assertFalse(StringUtil.isPhoneNumber("1380000000a"));
		assertFalse(StringUtil.isPhoneNumber(null));
		// BestRegistActivity takes an account that is either; a phone number is no e-mail
		assertTrue(StringUtil.isEmail("wang.wu@mail.example.com"));
		assertFalse(StringUtil.isEmail("13800000001"));
		assertFalse(StringUtil.isEmail("wang@mail"));
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertFalse(StringUtil.isEmpty(" "));
	}

	@Test
	public void passwordsGoOutAsLowerHexMd5OfUserIdAndPassword() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.md5("abc"));
		assertEquals("a7bac2239fcdcb3a067903d8077c4a07", StringUtil.md5("中文"));
		// md5(userId + password): the same password hashes differently for another user
		assertFalse(StringUtil.md5("10001secret1").equals(StringUtil.md5("10002secret1")));
	}
}
