/*
 * Calls the MyTextUtils validators directly. Mobile numbers need the right prefix and eleven
 * digits; abc12, with five characters, and a password with a space fail. An 18-character ID must
 * carry its check character, while a 15-digit one passes. twoNumber rounds 12.345 to 12.35 and
 * pads 3 to 3.00.
 */
package com.garlaren.handkerchief.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules the forms rest on. */
@RunWith(RobolectricTestRunner.class)
public class FormRulesTest {
    @Test
    public void mobileNumbers() {
        assertTrue(MyTextUtils.isMobileNO("13812345678"));
        assertFalse(MyTextUtils.isMobileNO("12812345678"));
        assertFalse(MyTextUtils.isMobileNO("1381234567"));
    }

    @Test
    public void passwords() {
        assertTrue(MyTextUtils.isPassword("abc123"));
        assertFalse(MyTextUtils.isPassword("abc12"));
        assertFalse(MyTextUtils.isPassword("abc 123"));
    }

    @Test
    public void idCardNumbersCarryTheirCheckCharacter() {
        assertTrue(MyTextUtils.idCardNumber("11010519491231002X"));
        assertFalse(MyTextUtils.idCardNumber("110105194912310021"));
        assertTrue(MyTextUtils.idCardNumber("110105491231002"));
    }

    @Test
    public void amountsHaveTwoDecimals() {
        assertEquals("12.35", MyTextUtils.twoNumber("12.345"));
        assertEquals("3.00", MyTextUtils.twoNumber("3"));
    }
}
