/*
 * Checks that Toolbox getters return the given default for null or unconvertible input, and a Date
 * from a number.
 */
package com.calbefen.toolbox;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class ToolboxTest {

    @Test
    public void decodesOrFallsBackToTheDefault() {
        assertEquals(Integer.valueOf(7), Toolbox.getInteger(null, 7));
        assertEquals(Integer.valueOf(7), Toolbox.getInteger("x", 7));
        assertEquals(new Date(1000L), Toolbox.getDate(1000L, null));
        assertNull(Toolbox.getDate("1000", null));
    }
}
