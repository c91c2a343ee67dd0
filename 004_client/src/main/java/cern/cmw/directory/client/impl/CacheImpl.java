/*
 * Caches lookup results by name in a HashMap, using one time-based expiry for the whole cache, and
 * can register itself as a JMX MBean. putValue, getValue, flush and getCacheSize synchronize on
 * the instance. Expiry is checked only inside getValue.
 */
package cern.cmw.directory.client.impl;

import cern.cmw.directory.client.CacheMBean;
import cern.cmw.directory.client.DirectoryProperties;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CacheImpl<T> implements CacheMBean {
	
	private static final Log LOG = LogFactory.getLog(CacheMBean.class);

	/**
	 * Because this starts at 0, the first getValue with a nonzero cacheTime always flushes, since
	 * the current epoch time far exceeds cacheTime. That flush then starts the first real expiry
	 * window.
	 */
	private long lastFlush=0;
	
	final Map<String, T> values = new HashMap<String,T>();
	private int cacheTime;
	
	
	CacheImpl(String jmxName, DirectoryProperties configuration) {
		cacheTime = configuration.cacheTime.getValue(); 

		// A registration failure is only logged and the cache still works without JMX. Reusing a
		// jmxName makes registerMBean throw, which also ends in the warning.
		if (configuration.useJmx.getValue()) {
			MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			try {
				ObjectName on = new ObjectName("cern.cmw.directory.client:type=Cache,name=" + jmxName);
				mbs.registerMBean(this,on);
			} catch (Exception exc) {
				LOG.warn("CMW::DIR Cannot register JMX bean '" + jmxName + "'",exc);
			}
		}

	}
	

	synchronized void putValue(String name, T value){
		values.put(name, value);
	}	
	
	// A cache time of 0 disables expiry; otherwise the whole cache is dropped once it is older than cacheTime
	synchronized T getValue(String name){
		long now = System.currentTimeMillis();
		if (cacheTime!=0) {
			// Example: with cacheTime 10000, a lookup 10001 ms after the last flush clears every
			// entry, including ones put a moment ago, and so returns null.
			if ((now - lastFlush) > cacheTime) {
				flush(); // this will reset the time
			}
		}
		return values.get(name);
	}

	@Override
	synchronized public void flush() {
		LOG.debug("CMW::DIR Flushing cache");
		values.clear();
		// Resetting the timestamp here starts the next expiry window, including when flush is
		// called through JMX.
		lastFlush = System.currentTimeMillis();
	}

	@Override
	public long getCacheTimeMs() {
		return cacheTime;
	}

	@Override
	synchronized public int getCacheSize() {		
		return values.size();
	}
}
