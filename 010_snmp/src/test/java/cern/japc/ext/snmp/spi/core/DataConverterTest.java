/*
 * Unit-checks how SNMP values become JAPC simple values. Scalars come from a PDU and are matched
 * to fields by the OID held in each field descriptor. Table columns come from walk events and
 * become arrays. Small builders make descriptors, PDUs and single-column table results from
 * alternating arguments.
 */
package cern.japc.ext.snmp.spi.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

import cern.japc.MapDescriptor;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.ValueType;
import cern.japc.ext.snmp.core.SnmpException;
import cern.japc.ext.snmp.spi.dao.SnmpSimpleDescriptorImpl;
import cern.japc.spi.value.MapDescriptorImpl;

class DataConverterTest {

    /**
     * The tests expect this Opaque to convert to the float 1.5.
     */
    private static final byte[] OPAQUE_1_5 = { (byte) 0x9f, 0x78, 4, 0x3f, (byte) 0xc0, 0, 0 };

    /**
     * Takes name and OID pairs and declares every field as STRING, so the types asserted below
     * must come from the SNMP variables, not the descriptor; LinkedHashMap keeps the given order.
     */
    private static MapDescriptor descriptor(String... nameOids) {
        Map<String, SimpleDescriptor> fields = new LinkedHashMap<>();
        for (int i = 0; i < nameOids.length; i += 2) {
            fields.put(nameOids[i], new SnmpSimpleDescriptorImpl(ValueType.STRING, nameOids[i + 1]));
        }
        return new MapDescriptorImpl(fields);
    }

    /**
     * Takes alternating OID strings and Variables; an odd count makes the last read run past the
     * array.
     */
    private static PDU pdu(Object... oidValues) {
        PDU pdu = new PDU();
        for (int i = 0; i < oidValues.length; i += 2) {
            pdu.add(new VariableBinding(new OID((String) oidValues[i]), (Variable) oidValues[i + 1]));
        }
        return pdu;
    }

    private static List<TableEvent> column(Variable... cells) {
        // TableEvent needs a request, so an empty one is built; TableRequest is an inner class and
        // needs an outer TableUtils, here with null session and factory.
        TableUtils.TableRequest request = new TableUtils(null, null).new TableRequest(null, new OID[0], null, null, null, null, null);
        TableEvent[] rows = new TableEvent[cells.length];
        for (int i = 0; i < cells.length; i++) {
            // Row i carries one binding under the column OID with index i+1, for example row 0 is
            // 1.3.6.1.2.1.2.2.1.10.1.
            rows[i] = new TableEvent(request, null, new OID(new int[] { i + 1 }),
                    new VariableBinding[] { new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.10").append(i + 1), cells[i]) });
        }
        return Arrays.asList(rows);
    }

    @Test
    void scalarsConvertByTypeAndMatchFieldsByOid() throws Exception {
        // The bindings come in a different order from the fields, so a correct result shows
        // matching is by OID, not position.
        Map<String, SimpleParameterValue> values = DataConverter.convert(
                pdu("1.3.6.1.2.1.11.1.0", new Counter32(4000000000L), "1.3.6.1.2.1.2.1.0", new Integer32(-3),
                        "1.3.6.1.4.1.2021.10.1.6.1", new Opaque(OPAQUE_1_5), "1.3.6.1.2.1.1.1.0", new OctetString("agent"),
                        "1.3.6.1.2.1.1.3.0", new TimeTicks(500)),
                descriptor("descr", "1.3.6.1.2.1.1.1.0", "ifNumber", "1.3.6.1.2.1.2.1.0", "inPkts", "1.3.6.1.2.1.11.1.0",
                        "load", "1.3.6.1.4.1.2021.10.1.6.1", "upTime", "1.3.6.1.2.1.1.3.0"));

        // 4000000000 is beyond int range, which is why a Counter32 converts to LONG.
        assertEquals(4000000000L, values.get("inPkts").getLong());
        assertEquals(ValueType.LONG, values.get("inPkts").getValueType());
        assertEquals(-3, values.get("ifNumber").getInt());
        assertEquals(ValueType.INT, values.get("ifNumber").getValueType());
        assertEquals(1.5f, values.get("load").getFloat());
        assertEquals(ValueType.FLOAT, values.get("load").getValueType());
        assertEquals("agent", values.get("descr").getString());
        // TimeTicks become a STRING equal to their toString form.
        assertEquals(ValueType.STRING, values.get("upTime").getValueType());
        assertEquals(new TimeTicks(500).toString(), values.get("upTime").getString());
    }

    @Test
    void scalarErrors() {
        // A binding whose OID matches no field raises SnmpException.
        assertThrows(SnmpException.class, () -> DataConverter.convert(pdu("1.3.6.1.2.1.1.5.0", new OctetString("x")),
                descriptor("descr", "1.3.6.1.2.1.1.1.0")));
        // An Opaque the converter cannot read as a float fails with NumberFormatException, not
        // SnmpException.
        assertThrows(NumberFormatException.class, () -> DataConverter.convert(
                pdu("1.3.6.1.2.1.1.1.0", new Opaque(new byte[] { 0x30, 0x78, 4, 0, 0, 0, 0 })),
                descriptor("load", "1.3.6.1.2.1.1.1.0")));
    }

    @Test
    void columnsConvertToArraysOfTheFirstCellsType() throws Exception {
        // The array type follows the first cell's type; Counter32 cells give LONG_ARRAY, so
        // 4000000000 fits.
        SimpleParameterValue counters = DataConverter.convert(column(new Counter32(1), new Counter32(4000000000L)));
        assertEquals(ValueType.LONG_ARRAY, counters.getValueType());
        assertArrayEquals(new long[] { 1, 4000000000L }, counters.getLongs());

        SimpleParameterValue ints = DataConverter.convert(column(new Integer32(7), new Integer32(-1)));
        assertArrayEquals(new int[] { 7, -1 }, ints.getInts());

        SimpleParameterValue floats = DataConverter.convert(column(new Opaque(OPAQUE_1_5)));
        assertArrayEquals(new float[] { 1.5f }, floats.getFloats());

        SimpleParameterValue strings = DataConverter.convert(column(new OctetString("lo"), new OctetString("eth0")));
        assertArrayEquals(new String[] { "lo", "eth0" }, strings.getStrings());

        // An empty column has no first cell to take a type from and raises SnmpException.
        assertThrows(SnmpException.class, () -> DataConverter.convert(column()));
    }
}
