package cern.configdb.codir;

/**
 * Implementations return one property value read from a named device; any failure is reported as a
 * plain Exception.
 */
public interface TrmAccess
{

    static final String TRM_IMPL = "dirservice.trmaccess";
	
    /**
     * Gets the hardware value of a property.
     *
     * @param deviceName device name
     * @param propName property name
     * @return the value of the property
     * @throws Exception
     */
    public String getHardwareValue(String deviceName, String propName) throws Exception;
}
