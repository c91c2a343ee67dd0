package cern.japc.spi.jmx;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.ObjectName;

import org.slf4j.Logger;

/**
 * Registers management views on the platform MBean server. A failed registration is logged, not
 * thrown; a second registration under a taken name keeps the first.
 */
public class MBeanRegistry {

	private static final MBeanRegistry INSTANCE = new MBeanRegistry();

	public static MBeanRegistry get() {
		return INSTANCE;
	}

	/**
	 * @param objectName the JMX object name, e.g. cern.japc:type=ext.remote,name="no://s"
	 * @param mbean a standard MBean
	 * @param log the logger of the caller, which reports the outcome
	 */
	public void registerMBean(String objectName, Object mbean, Logger log) {
		try {
			ManagementFactory.getPlatformMBeanServer().registerMBean(mbean, new ObjectName(objectName));
			if (log.isDebugEnabled()) {
				log.debug("Registered MBean " + objectName);
			}
		} catch (InstanceAlreadyExistsException e) {
			if (log.isDebugEnabled()) {
				log.debug("MBean " + objectName + " is already registered");
			}
		} catch (Exception e) {
			log.warn("Cannot register MBean " + objectName, e);
		}
	}
}
