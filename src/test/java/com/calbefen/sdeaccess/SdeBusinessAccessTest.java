/*
 * Tests the failure paths of SdeBusinessAccess against an H2 table, and the JSON decoding of
 * SdeData.
 */
package com.calbefen.sdeaccess;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

import main.MainTest;

import com.calbefen.sdeaccess.SdeBusinessAccess.SdeData;
import com.calbefen.sdeaccess.SdeBusinessAccess.SdeParameter;
import com.calbefen.sdeaccess.SdeBusinessAccess.Status;

public class SdeBusinessAccessTest {

    @Test
    public void writeFailuresGiveErrorAndLeaveNoRow() throws Exception {
        try (Connection con = DriverManager.getConnection(MainTest.sdeDatabase("rules"), "sa", "")) {
            con.createStatement().execute("CREATE TABLE WELLS (NAME VARCHAR(20), DEPTH VARCHAR(20))");
            SdeParameter direct = new SdeParameter();
            direct.allowDirectConnection = true;
            // The second record names NOPE, which is not a column of WELLS. Its insert fails after
            // the first record's insert has already run.
            SdeData data = SdeData.getInstanceFromJson(
                    "{\"tableName\":\"WELLS\",\"records\":[{\"NAME\":\"a\"},{\"NAME\":\"b\",\"NOPE\":1}]}");
            assertEquals(Status.ERROR, new SdeBusinessAccess().writeSdeData(data, direct).status);
            ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM WELLS");
            rs.next();
            // Zero rows shows the first record's insert was rolled back along with the failing
            // one.
            assertEquals(0, rs.getInt(1));

            // Null data fails before any connection is taken, with "No data to write".
            assertEquals(Status.ERROR, new SdeBusinessAccess().writeSdeData(null, direct).status);
            // A default SdeParameter forbids the direct connection. Outside a container there is
            // no datasource, so no connection is obtained.
            SdeData noConnection = new SdeBusinessAccess().writeSdeData(data, new SdeParameter());
            assertEquals(Status.ERROR, noConnection.status);
            assertEquals("No connection to the SDE database", noConnection.statusdetails);
        }
    }

    @Test
    public void onlyAJsonObjectIsDecoded() {
        assertNull(SdeData.getInstanceFromJson("not json"));
        // A JSON array parses, but not to a Map, so it is refused like unparsable text.
        assertNull(SdeData.getInstanceFromJson("[{\"tableName\":\"WELLS\"}]"));
    }
}
