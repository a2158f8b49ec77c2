/*
 * Provides the shared H2 setup for the tests and checks that Main.main writes the records of a
 * JSON file into the table.
 */
package main;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class MainTest {

    /** point Main.sdeConnection() at this H2 database in Oracle mode, return its URL */
    public static String sdeDatabase(String name) {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so the
        // writer and the test see the same data.
        String url = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
        // The sde.* system properties hold the URL and credentials of the database these tests
        // create.
        System.setProperty("sde.url", url);
        System.setProperty("sde.user", "sa");
        System.setProperty("sde.password", "");
        return url;
    }

    @Test
    public void writesTheRecordsOfTheFile() throws Exception {
        String url = sdeDatabase("main");
        File file = File.createTempFile("sde", ".json");
        Files.write(file.toPath(),
                "[{\"tableName\":\"WELLS\",\"records\":[{\"NAME\":\"W1\",\"DEPTH\":1200},{\"NAME\":\"W2\"}]}]".getBytes());
        try (Connection con = DriverManager.getConnection(url, "sa", "")) {
            con.createStatement().execute("CREATE TABLE WELLS (NAME VARCHAR(20), DEPTH VARCHAR(20))");
            Main.main(new String[] { file.getPath() });
            // In Oracle mode, || treats NULL as an empty string, so W2 with no DEPTH gives "W2="
            // rather than NULL.
            ResultSet rs = con.createStatement().executeQuery("SELECT LISTAGG(NAME || '=' || DEPTH, ',') WITHIN GROUP (ORDER BY NAME) FROM WELLS");
            rs.next();
            assertEquals("W1=1200,W2=", rs.getString(1));
        }
        file.delete();
    }
}
