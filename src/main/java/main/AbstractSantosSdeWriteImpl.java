/*
 * Defines the input and output parameter names of an SDE write connector and typed accessors for
 * them, so a subclass only reads sdeMap or sdeJson and reports status and statusDetails through
 * the two setters.
 */
package main;

import java.util.Map;

import org.bonitasoft.engine.connector.AbstractConnector;
import org.bonitasoft.engine.connector.ConnectorValidationException;

public abstract class AbstractSantosSdeWriteImpl extends AbstractConnector {

  protected final static String SDEMAP_INPUT_PARAMETER = "sdeMap";

  protected final static String SDEJSON_INPUT_PARAMETER = "sdeJson";

  protected final String STATUS_OUTPUT_PARAMETER = "status";

  protected final String STATUSDETAILS_OUTPUT_PARAMETER = "statusDetails";

  protected final Map getSdeMap() {
    return (Map) getInputParameter(SDEMAP_INPUT_PARAMETER);
  }

  protected final String getSdeJson() {
    return (String) getInputParameter(SDEJSON_INPUT_PARAMETER);
  }

  protected final void setStatus(String status)
  {
      setOutputParameter(STATUS_OUTPUT_PARAMETER, status);
  }
  protected final void setStatusDetails(String statusDetails)
  {
      setOutputParameter(STATUSDETAILS_OUTPUT_PARAMETER, statusDetails);
  }

  

    /**
     * Each getter casts the raw input, so a value of the wrong type throws ClassCastException and
     * becomes a validation failure; a missing input is null, which casts without error and passes.
     */
    @Override
    public void validateInputParameters() throws ConnectorValidationException {
        try {
            getSdeMap();
        } catch (ClassCastException cce) {
            throw new ConnectorValidationException("sdeMap type is invalid");
        }
        try {
            getSdeJson();
        } catch (ClassCastException cce) {
            throw new ConnectorValidationException("sdeJson type is invalid");
        }
    }

    
}
