package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.CodirFacadeService;
import cern.configdb.service.ControlDeviceService;

/**
 * Simple controller exposing core configdb functionalities The business service functionalities are exposed in two
 * main descriptors: 1) {@link CodirFacadeService} 2) {@link ControlDeviceService}
 *
 */
public class ConfigdbController {

    /**
     * Returns a new controller on each call; it holds no state of its own.
     */
    public static ConfigdbController createController() {
        return new ConfigdbController();
    }

    /**
     * @return The {@link ControlDeviceService} object that access and manage the typical control device related
     *         entities, e.g Device, DeviceChain, MetaDevice
     */
    public ControlDeviceService getControlDeviceService() {
        // Both services come from the shared ServiceLocator, so the first call loads the client
        // Spring context.
        return ServiceLocator.getService(ControlDeviceService.class);
    }

    /**
     * @return The {@link CodirFacadeService} object that access and manage configdb definition entities, e.g.
     *         bitpattern definition, fesa definition, enums, trims etc.
     */
    public CodirFacadeService getCodirFacadeService() {
        return ServiceLocator.getService(CodirFacadeService.class);
    }

}
