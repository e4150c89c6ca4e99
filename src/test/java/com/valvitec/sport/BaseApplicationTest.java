/*
 * Checks that BaseApplication.getTipStringByCode gives a known refusal code its message and an
 * unknown code an empty string.
 */
package com.valvitec.sport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest
{
	@Test
	public void refusalCodesReadTheirTipsFromCodetips()
	{
		assertEquals("Wrong phone number or password", BaseApplication.getTipStringByCode(1002));
		assertEquals("", BaseApplication.getTipStringByCode(42));
	}
}
