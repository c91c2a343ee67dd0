/*
 * Reads a parameter over SNMP by splitting its map descriptor into scalar and array entries.
 * Scalars are fetched together in one GET request and arrays each by a GETBULK table walk, both
 * over one lazily created UDP session shared by all callers. The merged field map becomes a single
 * acquired value stamped with the current time. Community targets are cached per server location,
 * and the timeout and retry counts come from system properties read once when the class loads.
 */
package cern.japc.ext.snmp.spi.core;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapDescriptor;
import cern.japc.ParameterValue;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ext.snmp.SnmpParameter;
import cern.japc.ext.snmp.core.SnmpException;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class SnmpTransportManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(SnmpTransportManager.class);

	public static final String TIMEOUT_PROPERTY = "cern.japc.ext.snmp.spi.core.SnmpTransportManager.TIMEOUT";
	
	public static final String RETRIES_PROPERTY = "cern.japc.ext.snmp.spi.core.SnmpTransportManager.RETRIES";
	
	/**
	 * Milliseconds per attempt, default 1000; like RETRIES, it is copied into a target only when
	 * that target is first created.
	 */
	private static final int TIMEOUT = Integer.getInteger(TIMEOUT_PROPERTY, 1000);
	
	private static final int RETRIES = Integer.getInteger(RETRIES_PROPERTY, 3);

	private static final String SNMP_PREFIX = "snmp://";

    private static Snmp snmp;

    private static TransportMapping transport;

    private static TableUtils tableUtils;

    private static Map<String, CommunityTarget> targets = new HashMap<String, CommunityTarget>();

    public static AcquiredParameterValue get(String serverLocation, SnmpParameter parameter) throws SnmpException {
        try {
			MapDescriptor descriptor = parameter.getValueDescriptor();

			// Get values of scalars
            Map<String, SimpleParameterValue> values = getScalars(serverLocation, descriptor);

			// Get values of arrays
            values.putAll(getArrays(serverLocation, descriptor));

            ParameterValue value = ParameterValueFactory.newParameterValue (values);

            AcquiredParameterValueImpl acqValue = new AcquiredParameterValueImpl(parameter.getName(), value);

			// The acquisition stamp is in nanoseconds derived from millisecond wall time, so 1500
			// ms becomes 1500000000 ns and the sub-millisecond digits are zero.
			ValueHeaderImpl header = new ValueHeaderImpl(System.currentTimeMillis() * 1000000L, 0L, null);

            acqValue.setHeader(header);

			return acqValue;
		} catch (Exception ex) {
			LOGGER.error("Unable to perform get request", ex);
			throw new SnmpException(ex);
		}
	}
	
	/**
	 * Creates the UDP transport and session on first use, and listen() starts the receiving side
	 * that responses arrive on; getTableUtils reuses this same session.
	 */
	private static synchronized Snmp getSnmp() throws SnmpException {
		if (transport == null) {
			try {
				transport = new DefaultUdpTransportMapping();
				snmp = new Snmp(transport);
				transport.listen();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("SNMP had been successfully initialised");
				}
			} catch (Exception ex) {
				LOGGER.error("Cannot create SNMP singleton", ex);
				throw new SnmpException(ex);
			}
		}
		return snmp;
	}

    private static synchronized Target getTarget (String serverLocation) {
        if (targets.containsKey(serverLocation)) {
            return targets.get(serverLocation);
        }

        CommunityTarget comtarget = new CommunityTarget();
        // Every target uses SNMP version 2c with the same fixed community string.
        comtarget.setCommunity(new OctetString("public"));
        comtarget.setVersion(SnmpConstants.version2c);
        comtarget.setAddress(new UdpAddress(getUdpFromLocation(serverLocation)));
        comtarget.setTimeout(TIMEOUT);
        comtarget.setRetries(RETRIES);

        targets.put (serverLocation, comtarget);

        if (LOGGER.isDebugEnabled ()) {
            LOGGER.debug ("CommunityTarget had been created for location " +
                                   serverLocation);
        }

        return comtarget;
    }

    private static synchronized TableUtils getTableUtils() throws SnmpException {

        if (null == tableUtils) {
            // GETBULK lets each table walk fetch several rows per request.
            tableUtils = new TableUtils(getSnmp(), new DefaultPDUFactory(PDU.GETBULK));
        }

        return tableUtils;
    }


    private static Map<String, SimpleParameterValue> getScalars(String serverLocation, MapDescriptor descriptor) throws Exception {
        Snmp snmp = getSnmp();
        Target target = getTarget(serverLocation);

        PDU pdu = new PDU();
        pdu.setType(PDU.GET);

        for (String name : descriptor.getNames()) {
            SimpleDescriptor entryDescriptor = descriptor.get(name);

            if (entryDescriptor.getValueType().isScalar()) {
                pdu.add(new VariableBinding(new OID(entryDescriptor.getDescription())));
            }
        }

        // When there are no scalar entries, no request is sent and an empty mutable map is
        // returned for the arrays to be added to.
        if (pdu.size() == 0)
            return new LinkedHashMap<String, SimpleParameterValue> ();

        ResponseEvent response = snmp.send(pdu, target);
		PDU result = response.getResponse();

        // A null response means no reply arrived within the timeout after all retries.
        if (null == result) {
			throw new SnmpException("Remote SNMP device is not responding: " + serverLocation);
        }

        return DataConverter.convert(result, descriptor);
    }
    
    private static Map<String, SimpleParameterValue> getArrays(String serverLocation, MapDescriptor descriptor) throws Exception {
        TableUtils utils = getTableUtils();
        Target target = getTarget(serverLocation);

		Map<String, SimpleParameterValue> values = new LinkedHashMap<String, SimpleParameterValue>();

        for (String name : descriptor.getNames()) {
            SimpleDescriptor entryDescriptor = descriptor.get(name);

            if (entryDescriptor.getValueType().isArray()) {
				// Null lower and upper bounds walk the whole column under the entry's OID, and
				// each array entry costs its own walk.
				List<TableEvent> array = utils.getTable(target, new OID[]{new OID(entryDescriptor.getDescription())}, null, null);
                values.put(name, DataConverter.convert(array));
            }
        }
        return values;
	}

    private static String getUdpFromLocation(String serverLocation) {
		if (serverLocation.startsWith(SNMP_PREFIX)) {
			return serverLocation.substring(SNMP_PREFIX.length());
		}
		return serverLocation;
	}	

}
