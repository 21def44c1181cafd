package com.brameria.ework.ui.login;

import com.brameria.ework.App;
import com.brameria.ework.Host;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends Host {

	@Test
	public void logsInWithPhoneAndPassword() {
		String id = signUp("13800000001", "secret1");
		assertEquals(id, logIn("13800000001", "secret1"));
		assertEquals("13800000001", App.userInfo.telephone);
	}
}
