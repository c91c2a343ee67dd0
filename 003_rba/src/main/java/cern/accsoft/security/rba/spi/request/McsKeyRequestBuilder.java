/*
 * Collects "class", "device", "property" and "role" values in insertion order and wraps them in an
 * McsKeyRequest. Setting a key twice keeps the last value at its first position, and an unset key
 * is simply absent.
 */
package cern.accsoft.security.rba.spi.request;

import cern.accsoft.security.rba.request.McsKeyRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds an {@link McsKeyRequest}, for a role or for a device class, device and property.
 */
public final class McsKeyRequestBuilder {

    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public static McsKeyRequestBuilder newInstance() {
        return new McsKeyRequestBuilder();
    }

    public void setDeviceClass(final String deviceClass) {
        this.parameters.put("class", deviceClass);
    }

    public void setDevice(final String device) {
        this.parameters.put("device", device);
    }

    public void setProperty(final String property) {
        this.parameters.put("property", property);
    }

    public void setMCSRole(final String role) {
        this.parameters.put("role", role);
    }

    /**
     * The request copies the map, so later setter calls do not change a request already built.
     */
    public McsKeyRequest buildRequest() {
        return new McsKeyRequest(this.parameters);
    }
}
