/*
 * Joins value get/set and monitoring services into a single provider contract.
 */
package cern.japc.ext.remote.spi;

public interface RemoteControlProvider extends SetGetService, MonitoringService {

}
