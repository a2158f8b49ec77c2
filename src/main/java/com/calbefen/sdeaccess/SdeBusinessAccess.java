/*
 * Writes one batch of records into a single table of the SDE database, as a single transaction. An
 * SdeData value carries the table name and records in, and the same object carries the status and
 * status text back out. It can be built from a map or from JSON text. writeSdeData first gets a
 * connection from getConnection, which tries the container datasource and then, only if the
 * SdeParameter allows it, the direct connection. It then inserts one prepared row per record and
 * commits. Any failure rolls back, sets ERROR with the exception message, and still closes the
 * connection.
 */
package com.calbefen.sdeaccess;

import com.calbefen.toolbox.Toolbox;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.json.simple.JSONValue;

import main.Main;

/* ******************************************************************************** */
/**
 * Write the SDE data in the SDE database
 *
 */
public class SdeBusinessAccess {

    static Logger logger = Logger.getLogger(SdeBusinessAccess.class.getName());

    /**
     * Outcome of writeSdeData; it is only set on the returned SdeData, never thrown.
     */
    public enum Status { SUCCESS, ERROR }

    /**
     * Carries the input (tableName, records) and, after writeSdeData, the output (status,
     * statusdetails) on the same object.
     */
    public static class SdeData {
        public String tableName;
        public List<Map<String, String>> records;
        public Status status;
        public String statusdetails;

        public static SdeData getInstanceFromMap(Map<String, Object> map) {
            SdeData sdeData = new SdeData();
            sdeData.tableName = Toolbox.getString(map.get("tableName"), null);
            sdeData.records = Toolbox.getList(map.get("records"), new ArrayList<Map<String, String>>());
            return sdeData;
        }

        /**
         * @param json a JSON object {"tableName": ..., "records": [...]}
         * @return the data, or null if the text is not a JSON object
         */
        @SuppressWarnings("unchecked")
        public static SdeData getInstanceFromJson(String json) {
            Object decoded = JSONValue.parse(json);
            // JSONValue.parse gives null for text it cannot parse and a List for a JSON array, so
            // both fall out here as null.
            if (!(decoded instanceof Map))
                return null;
            return getInstanceFromMap((Map<String, Object>) decoded);
        }
    }

    public static class SdeParameter {
        /**
         * False by default, so without a container datasource writeSdeData reports "No connection
         * to the SDE database".
         */
        public boolean allowDirectConnection = false;
    }

    /**
     * Insert all records in the table, in one transaction
     * @return the data, with its status and statusdetails
     */
    public SdeData writeSdeData(SdeData sdeData, SdeParameter sdeParameter) {
        // The caller's object is reused, so its status fields are overwritten; a null input gets a
        // fresh object only so the error can be reported.
        SdeData result = sdeData == null ? new SdeData() : sdeData;
        Connection con = null;
        try {
            if (sdeData == null)
                throw new Exception("No data to write");
            con = getConnection(sdeParameter);
            if (con == null)
                throw new Exception("No connection to the SDE database");
            // With auto-commit off, rows inserted before a failing record stay uncommitted and are
            // undone by the rollback in the catch.
            con.setAutoCommit(false);
            for (Map<String, ?> record : sdeData.records) {
                // The column list comes from each record's own keys, so records in one batch may
                // name different columns and each gets its own INSERT.
                List<String> columns = new ArrayList<String>(record.keySet());
                // Names are joined into the SQL text, so they are checked against this pattern
                // first. "WELLS NAME,DEPTH" passes. A record with no keys gives "WELLS " and
                // fails, which aborts the whole batch.
                if (!(sdeData.tableName + " " + String.join(",", columns)).matches("[\\w$#.]+ [\\w$#]+(,[\\w$#]+)*"))
                    throw new Exception("Not a plain table or column name: " + sdeData.tableName + " " + columns);
                String sql = "INSERT INTO " + sdeData.tableName + " (" + String.join(", ", columns) + ") VALUES ("
                        + String.join(", ", Collections.nCopies(columns.size(), "?")) + ")";
                try (PreparedStatement stmt = con.prepareStatement(sql)) {
                    for (int i = 0; i < columns.size(); i++)
                        stmt.setString(i + 1, Toolbox.getString(record.get(columns.get(i)), null));
                    stmt.executeUpdate();
                }
            }
            con.commit();
            result.status = Status.SUCCESS;
            // An empty records list still commits and reports, for example, "0 records written
            // into WELLS".
            result.statusdetails = sdeData.records.size() + " records written into " + sdeData.tableName;
        } catch (Exception e) {
            result.status = Status.ERROR;
            result.statusdetails = e.getMessage();
            try {
                if (con != null)
                    con.rollback();
            } catch (Exception re) {
                // A failed rollback is only logged, so the ERROR status and message from the
                // original exception are kept.
                logger.severe("Can't rollback " + re);
            }
        } finally {
            try {
                if (con != null)
                    con.close();
            } catch (Exception ce) {
                logger.severe("Can't close the connection " + ce);
            }
        }
        logger.info("SdeBusinessAccess : status=" + result.status + " " + result.statusdetails);
        return result;
    }

    /**
     * @return the datasource java:comp/env/SdeDS, else the direct connection when allowed, else null
     */
    private Connection getConnection(SdeParameter sdeParameter) throws Exception {
        try {
            // Any failure in the lookup or in getConnection, such as no naming context outside a
            // container, falls through to the direct connection.
            return ((DataSource) new InitialContext().lookup("java:comp/env/SdeDS")).getConnection();
        } catch (Exception e) {
            logger.info("No datasource java:comp/env/SdeDS : " + e);
        }
        // A null here is turned into an ERROR by writeSdeData rather than being thrown.
        return sdeParameter.allowDirectConnection ? Main.sdeConnection() : null;
    }
}
