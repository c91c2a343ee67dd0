/*
 * Hands out one SnmpDeviceServer per server location, resolving a device name to its location
 * through the CMW directory with the lookup restricted to the SNMP domain. Devices bound to the
 * same location share one cached server instance, and the cache lives as long as the factory does.
 */
package cern.japc.ext.snmp.spi.core;

import cern.cmw.directory.client.DeviceInfo;
import cern.cmw.directory.client.ServerInfo;
import cern.japc.directory.client.DirectoryLocator;
import cern.japc.ext.snmp.core.SnmpDeviceServer;
import cern.japc.ext.snmp.core.SnmpDeviceServerFactory;
import cern.japc.ext.snmp.core.SnmpException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpDeviceServerFactoryImpl implements SnmpDeviceServerFactory {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SnmpDeviceServerFactoryImpl.class);
	
	/**
	 * Passed as the domain filter on every directory lookup, and filled once in the static block.
	 */
	private static final List<ServerInfo.Domain> SNMP_DOMAINS = new LinkedList<ServerInfo.Domain>();
	
	static {
		SNMP_DOMAINS.add(ServerInfo.Domain.SNMP);
	}

	private final Map<String, SnmpDeviceServer> servers;
	
	public SnmpDeviceServerFactoryImpl() {
		servers = new HashMap<String, SnmpDeviceServer>();
	}

	@Override
	public SnmpDeviceServer getSnmpDeviceServer(String deviceName) throws SnmpException {
		// The directory lookup runs on every call, before and outside the lock, so a cache hit
		// still costs one lookup.
		String serverLocation = getServerLocation(deviceName);
		SnmpDeviceServer device = null;
		// The check and the insert happen under one lock, so concurrent callers for the same
		// location receive the same instance.
		synchronized(servers) {
			if (servers.containsKey(serverLocation)) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Return [" + deviceName + ", " + serverLocation + "] from cache");
				}
				return servers.get(serverLocation);
			}
			device = new SnmpDeviceServerImpl(serverLocation);
			servers.put(serverLocation, device);
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("New SNMP device server [" + deviceName + ", " + serverLocation + "] created");
		}
		return device;
	}
	
	private String getServerLocation(String deviceName) throws SnmpException {
		try {
			DeviceInfo deviceInfo = DirectoryLocator.get().getDeviceInfo(deviceName, SNMP_DOMAINS);
			// A null location raises an SnmpException that the catch below also intercepts, so
			// callers receive it as the cause of the "Unable to locate" exception.
			if (deviceInfo.getServerInfo().getLocation() == null) {
				throw new SnmpException("SNMP device '" + deviceName + "' is not bound in CMW Directory Service");
			}
			return deviceInfo.getServerInfo().getLocation();
		} catch (Exception ex) {
			LOGGER.error("Unable to locate the SNMP device '{}'", deviceName, ex);
			throw new SnmpException("Unable to locate the SNMP device '" + deviceName + "'", ex);
		}
	}

}
