package cern.examples;

import cern.cmw.Data;
import cern.cmw.rda.client.mock.MockRDAService;
import cern.fgc.japc.fgcDescriptorProvider;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.provider.DescriptorProvider;

import java.nio.ByteBuffer;

/**
 * Reads the SUB property of an FGC of class 51 through the JAPC factory, with the FGC descriptor
 * provider chosen by the setting japc.descriptorProvider. The device is the in-memory RDA device
 * (cern.cmw.rda.client.mock), holding a status block that this program builds.
 */
public class FgcExample {

    public static void main(String[] args) throws Exception {
        // the status block an FGC of class 51 publishes: a 16-byte header, then 40 bytes big-endian
        ByteBuffer block = ByteBuffer.allocate(56);
        block.put(1, (byte) 51).position(16);
        block.putShort((short) 0x0402).putShort((short) 0x2001).putShort((short) 0x8001).putShort((short) 0x0081) // FAULTS, WARNINGS, LATCHED, UNLATCHED
                .put((byte) 0).put((byte) 1).put((byte) 7).put((byte) 11) // STATE_PLL, STATE_OP, STATE_VS, STATE_PC
                .putShort((short) 0).putShort((short) 0).put((byte) 0x81).put((byte) 0) // ST_MEAS_A/B, ST_DCCT_A/B
                .putShort((short) -5).putShort((short) 12).put((byte) 200).put((byte) -3) // I_ERR_MA, I_DIFF_MA, EVENT_GROUP, I_EARTH_PCNT
                .putFloat(1500f).putFloat(1499.5f).putFloat(2.5f).putFloat(2.4f); // I_REF, I_MEAS, V_REF, V_MEAS
        Data data = new Data();
        data.insert("value", block.array());
        MockRDAService.init().getDeviceHandle("RPZ.EXAMPLE").set("SUB_51", "", data);

        // the same as -Djapc.descriptorProvider=cern.fgc.japc.fgcDescriptorProvider; read when the factory is made
        System.setProperty(DescriptorProvider.VALUE_DESCRIPTOR_CATALOG, fgcDescriptorProvider.class.getName());
        Parameter parameter = ParameterFactory.newInstance().newParameter("RPZ.EXAMPLE/SUB_51");
        MapParameterValue status = (MapParameterValue) parameter.getValue(null).getValue();
        for (String name : status.getNames()) {
            System.out.println(name + " = " + status.get(name).getString());
        }
    }
}
