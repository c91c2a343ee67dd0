/*
 * Checks how SnmpValueDescriptorFinderImpl turns class_properties rows into a MapDescriptor.
 * addTestClass runs once: it starts the local configdb server, then inserts a class SNMPTEST
 * version 1.0, a device SNMP.TEST of that class, and one property row for each (type, dimension)
 * pair plus two rows meant to fail. The two tests then call findValueDescriptor on that device.
 * The first checks value types, descriptions and field order. The second checks the error messages
 * for a bad type, a bad dimension count and an unknown property.
 */
package cern.japc.ext.snmp.spi.dao;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cern.japc.MapDescriptor;
import cern.japc.ValueType;
import cern.japc.ext.snmp.core.SnmpException;
import stubs.configdb.ConfigdbServer;

/**
 * The finder's type and dimension rules, on a device class added to the configdb stand-in's database.
 */
class SnmpValueDescriptorFinderImplTest {

    /**
     * val_type codes written into class_properties; entry t pairs with row t of EXPECTED.
     */
    private static final short[] TYPES = { 1, 3, 4, 5, 6, 12 };

    /**
     * EXPECTED[t][dims] is the ValueType the finder must give for TYPES[t] with dims dimensions (0
     * scalar, 1 array), so both arrays must stay the same length and order.
     */
    private static final ValueType[][] EXPECTED = { { ValueType.BYTE, ValueType.BYTE_ARRAY }, { ValueType.INT, ValueType.INT_ARRAY },
            { ValueType.LONG, ValueType.LONG_ARRAY }, { ValueType.FLOAT, ValueType.FLOAT_ARRAY },
            { ValueType.DOUBLE, ValueType.DOUBLE_ARRAY }, { ValueType.STRING, ValueType.STRING_ARRAY } };

    @BeforeAll
    static void addTestClass() throws Exception {
        // Started before the rows are written, so the finder queries the same in-memory database;
        // DB_CLOSE_DELAY=-1 keeps that database alive after this connection closes.
        ConfigdbServer.startLocal();
        // the in-memory database of the JVM's only configdb stand-in
        try (Connection db = DriverManager.getConnection("jdbc:h2:mem:configdb1;MODE=Oracle;DB_CLOSE_DELAY=-1")) {
            db.createStatement().execute("INSERT INTO device_classes (cls_name, version, category) VALUES ('SNMPTEST', '1.0', 'SNMP')");
            db.createStatement().execute("INSERT INTO devices (device_id, devicename, classname, install_classversion)"
                    + " VALUES (399, 'SNMP.TEST', 'SNMPTEST', '1.0')");
            PreparedStatement property = db.prepareStatement("INSERT INTO class_properties"
                    + " (cls_name, version, property_name, seqno, val_type, nr_of_dims, description) VALUES ('SNMPTEST', '1.0', ?, ?, ?, ?, ?)");
            // seqno runs 1 to 12 over the loop, in the order the first test rebuilds its names
            // list; BADTYPE and BADDIM then get 13 and 14.
            int seqno = 0;
            for (short type : TYPES) {
                for (int dims = 0; dims < 2; dims++) {
                    // with and without a prefix before the OID
                    addProperty(property, "T#t" + type + "d" + dims, ++seqno, type, dims, (dims == 1 ? "x#" : "") + "1.3.6." + type + "." + dims);
                }
            }
            // Type code 2 appears in no TYPES entry; the second test expects this row to fail with
            // "not supported".
            addProperty(property, "BADTYPE#x", ++seqno, (short) 2, 0, "1.3.6.2");
            // A valid type with two dimensions; the second test expects this row to fail with a
            // message naming dimensions.
            addProperty(property, "BADDIM#x", ++seqno, (short) 3, 2, "1.3.6.3");
        }
    }

    /**
     * Binds the five placeholders in column order (property_name, seqno, val_type, nr_of_dims,
     * description) and inserts one row; the class name and version are fixed in the statement.
     */
    private static void addProperty(PreparedStatement property, String name, int seqno, short type, int dims, String oid) throws Exception {
        property.setString(1, name);
        property.setInt(2, seqno);
        property.setShort(3, type);
        property.setInt(4, dims);
        property.setString(5, oid);
        property.executeUpdate();
    }

    @Test
    void fieldsTakeTypeFromValTypeAndDimCountAndOidAfterPrefix() throws Exception {
        // Asking for property "t" must collect every "T#..." row and name each field by the text
        // after the '#'.
        MapDescriptor descriptor = new SnmpValueDescriptorFinderImpl().findValueDescriptor("SNMP.TEST", "t");
        List<String> names = new ArrayList<>();
        for (int t = 0; t < TYPES.length; t++) {
            for (int dims = 0; dims < 2; dims++) {
                String name = "t" + TYPES[t] + "d" + dims;
                names.add(name);
                assertEquals(EXPECTED[t][dims], descriptor.get(name).getValueType(), name);
                // The description must be the bare OID, with the "x#" prefix of the array rows
                // removed.
                assertEquals("1.3.6." + TYPES[t] + "." + dims, descriptor.get(name).getDescription(), name);
            }
        }
        // Field names must come back in seqno order, with no BADTYPE or BADDIM fields among them.
        assertArrayEquals(names.toArray(), descriptor.getNames());
    }

    @Test
    void unsupportedTypeDimensionOrPropertyFails() {
        SnmpValueDescriptorFinderImpl finder = new SnmpValueDescriptorFinderImpl();
        SnmpException type = assertThrows(SnmpException.class, () -> finder.findValueDescriptor("SNMP.TEST", "BADTYPE"));
        assertTrue(type.getMessage().contains("not supported"), type.getMessage());
        SnmpException dims = assertThrows(SnmpException.class, () -> finder.findValueDescriptor("SNMP.TEST", "BADDIM"));
        assertTrue(dims.getMessage().contains("dimensions"), dims.getMessage());
        // NONE matches no row, so the finder must report a missing property instead of returning
        // an empty descriptor.
        SnmpException missing = assertThrows(SnmpException.class, () -> finder.findValueDescriptor("SNMP.TEST", "NONE"));
        assertTrue(missing.getMessage().contains("does not exist"), missing.getMessage());
    }
}
