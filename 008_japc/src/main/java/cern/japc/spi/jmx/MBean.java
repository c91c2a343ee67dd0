package cern.japc.spi.jmx;

/**
 * A management view registered through {@link MBeanRegistry}.
 */
public interface MBean {
	String getDescription();
}
