package com.calbefen.toolbox;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class ToolboxTest {

    @Test
    public void decodesOrFallsBackToTheDefault() {
        assertEquals(Integer.valueOf(7), Toolbox.getInteger(null, 7));
        assertEquals(Integer.valueOf(7), Toolbox.getInteger("x", 7));
        assertEquals(Long.valueOf(12), Toolbox.getLong("12", 0L));
        assertEquals("d", Toolbox.getString(null, "d"));
        assertEquals(new Date(1000L), Toolbox.getDate(1000L, null));
        assertNull(Toolbox.getDate("1000", null));
        assertNull(Toolbox.getList(null, null));
    }
}
