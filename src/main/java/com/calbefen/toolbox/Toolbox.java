package com.calbefen.toolbox;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/* ******************************************************************************** */
/**
 * Tool box 
 *
 */
public class Toolbox {
    
	static Logger logger = Logger.getLogger(Toolbox.class.getName());

	
	/* ******************************************************************************** */
	/*																				  */
	/* Parameters decode																*/
	/* 																				  */
	/* ******************************************************************************** */	
	public static Integer getInteger( Object parameter, Integer defaultValue ) {
		// A null parameter returns defaultValue without logging. A value that cannot be parsed is
		// logged at severe level and also returns defaultValue.
		if (parameter == null)
			return defaultValue;
		Integer intValue=defaultValue;
		try {
			// The parse works on the toString() form. So Long 5 gives 5, but "5.0" or " 5" fails
			// and gives defaultValue.
			intValue= Integer.valueOf(parameter.toString());
		} catch(Exception e) {
			logger.severe("Can't decode integer ["+parameter+"]");
		}
		return intValue;
	
	}
	public static Long getLong( Object parameter, Long defaultValue ) {
		if (parameter == null)
			return defaultValue;
		Long longValue=defaultValue;
		try {
			// Values beyond int range, such as 9999999999, decode here, whereas getInteger would
			// fall back to defaultValue.
			longValue= Long.valueOf(parameter.toString());
		} catch(Exception e) {
			logger.severe("Can't decode integer ["+parameter+"]");
		}
		return longValue;
	
	}
	
	
	public static Boolean getBoolean( Object parameter, Boolean defaultValue ) {
		if (parameter == null)
			return defaultValue;
		Boolean booleanValue=defaultValue;
		try {
			// Boolean.valueOf never throws. Any text other than "true" (in any case), such as
			// "yes", gives false, not defaultValue.
			booleanValue= Boolean.valueOf(parameter.toString());
		} catch(Exception e) {
			logger.severe("Can't decode boolean ["+parameter+"]");
		}
		return booleanValue;
	
	}
	/**
	 * 
	 * @param parameter
	 * @param defaultValue
	 * @return the string
	 */
	public static String getString( Object parameter, String defaultValue )
	{
	    if (parameter==null)
	        return defaultValue;
	    try {
	        return parameter.toString();
	    } catch ( Exception e )
	    {
	        return defaultValue;
	    }
	}
	/**
	 * Return the component as a date (accepts a Date or a Long timestamp)
	 * @param parameter
	 * @param defaultValue
	 * @return the date, or defaultValue if parameter is neither a Date nor a Long
	 */
	public static Date getDate( Object parameter, Date defaultValue )
	{
	    // A null parameter matches neither test and yields defaultValue.
	    if (parameter instanceof Date)
	        return (Date) parameter;
	    
	    // A Long is read as epoch milliseconds. An Integer timestamp is not accepted and yields
	    // defaultValue.
	    if (parameter instanceof Long )
	        return new Date( (Long) parameter);
	    
	    return defaultValue;
	}
	
	/**
	 * getList
	 * @param parameter
	 * @param defaultValue
	 * @return the parameter as a list, or defaultValue if parameter is null
	 */
	public static List<Map<String,String>> getList(Object parameter, List<Map<String,String>> defaultValue)
	{
	    if (parameter==null)
	        return defaultValue;
	    try {
	        // A non-List throws ClassCastException, which is caught and yields defaultValue. List
	        // elements are not checked, so a list of other types passes here.
	        return (List) parameter;
	    } catch ( Exception e )
	    {
	        return defaultValue;
	    }
	}
	
	
}
