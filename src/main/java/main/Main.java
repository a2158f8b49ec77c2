/*
 * Runs an SDE write from the command line: it reads a JSON file whose path is the first argument,
 * takes the first object of the JSON array it holds, turns it into SdeData and hands it to
 * SdeBusinessAccess with direct connection allowed. Two helpers, an HTTP login to the
 * process-engine API and a JDBC connection built from system properties, return null when they
 * fail.
 */
package main;

import com.calbefen.sdeaccess.SdeBusinessAccess;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.bonitasoft.engine.api.ApiAccessType;
import org.bonitasoft.engine.api.LoginAPI;
import org.bonitasoft.engine.api.TenantAPIAccessor;
import org.bonitasoft.engine.session.APISession;
import org.bonitasoft.engine.util.APITypeManager;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

public class Main
{
	
	public static void main(String[] args) throws Exception {
    	
    	String path = args.length > 0 ? args[0] : "C:\\Scratch\\projects\\sdeaccess-1.0\\json.txt";
    	// Wrapping the file text in a one-element list and calling toString adds one bracket at
    	// each end, so end is the index of the closing bracket; for a file holding [{"a":1}] the
    	// string is [[{"a":1}]], of length 11, and end is 10.
    	int end = Arrays.asList(FileUtils.readFileToString(new File(path))).toString().length() - 1;
    	System.out.println(end);
    	String text = Arrays.asList(FileUtils.readFileToString(new File(path))).toString();
    	System.out.println(Arrays.asList(FileUtils.readFileToString(new File(path))).toString().substring(1, end));
    	// strip the surrounding brackets added by List.toString()
    	String json=text.substring(1, end);
    	System.out.println(json);
    	// The text must be a JSON array whose first element is an object; json-simple parses
    	// objects as JSONObject, a HashMap subclass, which is what lets the next cast succeed.
    	JSONArray array = (JSONArray)JSONValue.parse(json);
    	
    	HashMap<String, Object> jsonHash = (HashMap<String, Object>) array.get(0);
    	System.out.println(jsonHash);
    	SdeBusinessAccess.SdeData sdeData = SdeBusinessAccess.SdeData.getInstanceFromMap(jsonHash);
    	SdeBusinessAccess.SdeParameter sdeParameter = new SdeBusinessAccess.SdeParameter();
    	sdeParameter.allowDirectConnection = true;
    	SdeBusinessAccess sdeBusinessAccess = new SdeBusinessAccess();
    	sdeBusinessAccess.writeSdeData(sdeData, sdeParameter);
    }
    
    
    /**
     * Return the login
     * @return the API session, or null if the login failed
     */
    private static APISession getLogin() {
        /**
         * URL of the Bonita server
         */
        Map<String, String> map = new HashMap<String, String>();
        map.put("server.url", "http://localhost:8080");
        map.put("application.name", "bonita");


        // The access type and server settings are set globally before the login API is fetched, so
        // the accessor then talks HTTP with these values.
        APITypeManager.setAPITypeAndParams(ApiAccessType.HTTP, map);
        String username = "demo.user";
        String password = "<password>";
        try {
            LoginAPI loginAPI = TenantAPIAccessor.getLoginAPI();
            return loginAPI.login(username, password);
        } catch (Exception e) {
            System.out.println("ERROR xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            return null;
        }

    }
    
    
    public static Connection sdeConnection() {
       
        Connection sourceConnection = null;
        try {
            // Create connection to Source Database server
            Class.forName("oracle.jdbc.OracleDriver");
            // Each setting can be overridden with the sde.url, sde.user and sde.password system
            // properties; a missing driver class or a failed connection is printed and null is
            // returned.
            String url = System.getProperty("sde.url", "jdbc:oracle:thin:@(description=(address=(protocol=tcp)(host=db-scan.example)(port=1521))(connect_data=(service_name=dprjdev)))");
            String dbUser =System.getProperty("sde.user", "sde");
            String dbPwd = System.getProperty("sde.password", "<db-password>");
            sourceConnection= DriverManager.getConnection(url, dbUser, dbPwd);
           

        } catch (ClassNotFoundException ex) {
         ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();

        }
 
        return sourceConnection;
    }

    
    
	
}
