package main;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class MainTest {

    @Test
    public void writesTheRecordsOfTheFile() throws Exception {
        String url = "jdbc:h2:mem:main;MODE=Oracle;DB_CLOSE_DELAY=-1";
        System.setProperty("sde.url", url);
        System.setProperty("sde.user", "sa");
        System.setProperty("sde.password", "");
        File file = File.createTempFile("sde", ".json");
        Files.write(file.toPath(),
                "[{\"tableName\":\"WELLS\",\"records\":[{\"NAME\":\"W1\",\"DEPTH\":1200},{\"NAME\":\"W2\"}]}]".getBytes());
        try (Connection con = DriverManager.getConnection(url, "sa", "")) {
            con.createStatement().execute("CREATE TABLE WELLS (NAME VARCHAR(20), DEPTH VARCHAR(20))");
            Main.main(new String[] { file.getPath() });
            ResultSet rs = con.createStatement().executeQuery("SELECT NAME, DEPTH FROM WELLS ORDER BY NAME");
            assertTrue(rs.next());
            assertEquals("W1 1200", rs.getString(1) + " " + rs.getString(2));
            assertTrue(rs.next());
            assertEquals("W2", rs.getString(1));
            assertFalse(rs.next());
        }
        file.delete();
    }
}
