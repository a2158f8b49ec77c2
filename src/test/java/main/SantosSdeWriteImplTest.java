/*
 * Tests the Bonita connector: a non-string sdeJson input is rejected, and a deployed process
 * writes rows through it. writesInABonitaProcess starts an embedded Bonita engine on a fresh H2
 * directory and deploys a one-task process whose connector takes sdeJson from the json process
 * data. When json is absent, a Groovy expression supplies sdeMap instead. The connector's status
 * outputs are copied back into process data, and run reads them once the instance is archived as
 * completed. Three runs cover valid JSON, unparsable JSON and the map path, and the table contents
 * are checked at the end.
 */
package main;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.bonitasoft.engine.BonitaEngine;
import org.bonitasoft.engine.api.ProcessAPI;
import org.bonitasoft.engine.api.TenantAPIAccessor;
import org.bonitasoft.engine.bpm.bar.BarResource;
import org.bonitasoft.engine.bpm.bar.BusinessArchiveBuilder;
import org.bonitasoft.engine.bpm.connector.ConnectorEvent;
import org.bonitasoft.engine.bpm.process.ArchivedProcessInstanceNotFoundException;
import org.bonitasoft.engine.bpm.process.impl.ProcessDefinitionBuilder;
import org.bonitasoft.engine.connector.ConnectorValidationException;
import org.bonitasoft.engine.expression.ExpressionBuilder;
import org.bonitasoft.engine.operation.OperationBuilder;
import org.junit.Test;

public class SantosSdeWriteImplTest {

    @Test(expected = ConnectorValidationException.class)
    public void aNonStringJsonIsRefused() throws Exception {
        SantosSdeWriteImpl connector = new SantosSdeWriteImpl();
        connector.setInputParameters(Collections.<String, Object> singletonMap("sdeJson", 12));
        // Validation rejects the Integer 12 because sdeJson must be a String.
        connector.validateInputParameters();
    }

    @Test
    public void writesInABonitaProcess() throws Exception {
        String url = MainTest.sdeDatabase("connector");
        File bonitaDatabase = new File("target/bonita-h2").getAbsoluteFile();
        // A fresh engine database keeps the deployment from clashing with a process of the same
        // name and version.
        FileUtils.deleteDirectory(bonitaDatabase); // no process left over from an earlier run
        System.setProperty("org.bonitasoft.h2.database.dir", bonitaDatabase.getPath());
        BonitaEngine engine = new BonitaEngine();
        engine.start();
        try (Connection con = DriverManager.getConnection(url, "sa", "");
                InputStream impl = getClass().getResourceAsStream("/SantosSdeWrite.impl")) {
            con.createStatement().execute("CREATE TABLE WELLS (NAME VARCHAR(20), DEPTH VARCHAR(20))");
            // The install/install login gives the process API used to deploy and start instances.
            ProcessAPI api = TenantAPIAccessor.getProcessAPI(TenantAPIAccessor.getLoginAPI().login("install", "install"));
            ExpressionBuilder e = new ExpressionBuilder();
            String text = String.class.getName();
            ProcessDefinitionBuilder process = new ProcessDefinitionBuilder().createNewInstance("SdeWrite", "1.0");
            for (String data : new String[] { "json", "status", "statusDetails" })
                process.addData(data, text, null);
            // The connector runs on entering the automatic task. The Groovy script yields a map
            // with one W2 record only when json is null; otherwise sdeMap is null and sdeJson is
            // used.
            process.addAutomaticTask("write").addConnector("sde", "SantosSdeWrite", "1.0", ConnectorEvent.ON_ENTER)
                    .addInput("sdeJson", e.createDataExpression("json", text))
                    .addInput("sdeMap", e.createGroovyScriptExpression("map",
                            "json == null ? [tableName: 'WELLS', records: [[NAME: 'W2']]] : null", "java.util.Map",
                            e.createDataExpression("json", text)))
                    .addOutput(new OperationBuilder().createSetDataOperation("status", e.createInputExpression("status", text)))
                    .addOutput(new OperationBuilder().createSetDataOperation("statusDetails", e.createInputExpression("statusDetails", text)));
            // The connector implementation descriptor is read from the test classpath and bundled
            // into the business archive.
            long id = api.deployAndEnableProcess(new BusinessArchiveBuilder().createNewBusinessArchive()
                    .setProcessDefinition(process.done())
                    .addConnectorImplementation(new BarResource("SantosSdeWrite.impl", IOUtils.toByteArray(impl))).done()).getId();

            assertEquals("SUCCESS", run(api, id, "{\"tableName\":\"WELLS\",\"records\":[{\"NAME\":\"W1\",\"DEPTH\":1200}]}"));
            // The status reported for unparsable text is "Can't Decode". The final row check shows
            // this run inserted nothing.
            assertEquals("Can't Decode", run(api, id, "not json"));
            assertEquals("SUCCESS", run(api, id, null));
            ResultSet rs = con.createStatement().executeQuery("SELECT LISTAGG(NAME || '=' || DEPTH, ',') WITHIN GROUP (ORDER BY NAME) FROM WELLS");
            rs.next();
            // W1 comes from the JSON run and W2 from the map run. W2 has no DEPTH, so it ends in
            // "=".
            assertEquals("W1=1200,W2=", rs.getString(1));
        } finally {
            // Stopping in finally shuts the engine down even when an assertion fails.
            engine.stop();
        }
    }

    /** start the process with this json, wait until it is completed, return its status */
    private static String run(ProcessAPI api, long processId, String json) throws Exception {
        // For a null json no data is passed, so the json data keeps its null default and the
        // Groovy map path is taken.
        long instance = api.startProcess(processId, json == null
                ? Collections.<String, Serializable> emptyMap() : Collections.<String, Serializable> singletonMap("json", json)).getId();
        // Polls up to 300 times at 100 ms, about 30 seconds. Until the instance is archived, the
        // lookup throws and polling continues.
        for (int i = 0; i < 300; i++) {
            try {
                if ("completed".equals(api.getFinalArchivedProcessInstance(instance).getState()))
                    return (String) api.getArchivedProcessDataInstance("status", instance).getValue();
            } catch (ArchivedProcessInstanceNotFoundException notYet) {
            }
            Thread.sleep(100);
        }
        // A sentinel that makes the caller's assertEquals fail with a readable value when the
        // instance never completes.
        return "not completed";
    }
}
