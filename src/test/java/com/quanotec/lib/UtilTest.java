package com.quanotec.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {

    @Test
    public void portalDatesShowAsChinaDays() {
        assertEquals("2013-01-01", Util.JsonDateToDateString("/Date(1356969600000)/"));
        assertEquals("2012-12-31", Util.JsonDateToDateString("/Date(1356969599999+0800)/"));
        assertEquals("", Util.JsonDateToDateString("null"));
        assertEquals("2013-01-01", Util.DateStringFormat("2013-01-01T00:00:00"));
    }
}
