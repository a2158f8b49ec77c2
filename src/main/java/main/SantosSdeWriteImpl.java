/*
 * Implements the SDE write connector: it decodes the sdeJson or sdeMap input into SdeData, writes
 * it through SdeBusinessAccess with direct connection allowed, and copies the result's status and
 * details into the connector outputs.
 */
package main;

import com.calbefen.sdeaccess.SdeBusinessAccess;

import java.util.Map;
import java.util.logging.Logger;

import org.bonitasoft.engine.connector.ConnectorException;

public class SantosSdeWriteImpl extends AbstractSantosSdeWriteImpl
{
    @Override
    public void connect() throws ConnectorException
    {
    }

    @Override
    public void disconnect() throws ConnectorException
    {

    }

    Logger logger = Logger.getLogger("org.bonitasoft");

    @SuppressWarnings("unchecked")
    @Override
    protected void executeBusinessLogic() throws ConnectorException
    {
        String jsonFormat = getSdeJson();
        Map<String, Object> mapFormat = getSdeMap();
        logger.info("===========> SantosSdeWrite Map[" + mapFormat +"] json["+jsonFormat+"]");

        SdeBusinessAccess.SdeData sdeData = null;
        logger.info("===========> SantosSdeWrite Map[" + mapFormat +"] json["+jsonFormat+"]");
        if (jsonFormat != null)
            sdeData = SdeBusinessAccess.SdeData.getInstanceFromJson(jsonFormat);
        // The map is decoded after the JSON, so a non-null sdeMap replaces whatever was decoded
        // from sdeJson.
        if (mapFormat != null)
            sdeData = SdeBusinessAccess.SdeData.getInstanceFromMap(mapFormat);
        
        // Reached when neither input yields data, for example when both are null; the outputs then
        // report the failure and nothing is written.
        if ( sdeData == null)
        {
            setStatus("Can't Decode");
            setStatusDetails("No data to write");
            return;
        }
            
        SdeBusinessAccess.SdeParameter sdeParameter = new SdeBusinessAccess.SdeParameter();
        SdeBusinessAccess sdeBusinessAccess = new SdeBusinessAccess();
        sdeParameter.allowDirectConnection = true;

        SdeBusinessAccess.SdeData sdeDataResult = sdeBusinessAccess.writeSdeData(sdeData, sdeParameter);
        
        logger.info("SantosSdeWrite : status=" + sdeDataResult.status);

        // The outputs carry the status as text and the details exactly as writeSdeData left them
        // on its result.
        setStatus( sdeDataResult.status.toString() );
        setStatusDetails( sdeDataResult.statusdetails );

    }

}
