package cern.japc.ext.cmwrda;

import cern.accsoft.security.rba.RBAToken;
import cern.cmw.BadToken;
import cern.cmw.CmwException;
import cern.cmw.NoPermission;
import cern.cmw.TokenExpired;
import cern.cmw.rda.client.IDeviceHandle;
import cern.cmw.rda.client.IRDAService;
import cern.cmw.rda.client.mock.MockRDAService;

/**
 * Hands out the RDA service and its device handles. The RDA2 device servers cannot be had here, so
 * the service is {@link MockRDAService}, whose handles are in-memory devices (see the README).
 */
public class DeviceFactory {

    private static final DeviceFactory INSTANCE = new DeviceFactory();

    private final IRDAService rdaService = MockRDAService.init();

    private volatile RBAToken rbaToken;

    public static DeviceFactory getInstance() {
        return INSTANCE;
    }

    public IRDAService getRdaService() {
        return rdaService;
    }

    /**
     * @return the handle of the named device; the same device for every call with one name
     */
    public synchronized IDeviceHandle createDevice(String deviceName) throws CmwException {
        return rdaService.getDeviceHandle(deviceName);
    }

    /**
     * Releases a device that a parameter no longer uses. The in-memory devices keep their values for
     * the other parameters of the device, so nothing is released.
     */
    public void destroyDevice(String deviceName) {
    }

    /**
     * Sets the client's RBA token: the RDA service sends it with every request.
     */
    public void setRbaToken(RBAToken rbaToken) throws BadToken, TokenExpired, NoPermission {
        rdaService.setRBACToken(rbaToken.getEncoded());
        this.rbaToken = rbaToken;
    }

    /**
     * @return the RBA token set last, or null
     */
    public RBAToken getRbaToken() {
        return rbaToken;
    }
}
