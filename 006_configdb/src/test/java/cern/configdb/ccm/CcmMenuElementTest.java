/*
 * Round-trips a CcmMenuElement through Java serialization and checks that its CcmMenuHierarchyInfo
 * is still attached afterwards, so the hierarchy part survives the trip to a client.
 */
package cern.configdb.ccm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class CcmMenuElementTest {

    @Test
    void aMenuElementSentToAClientKeepsItsPlaceInTheMenuHierarchy() throws Exception {
        CcmMenuElement element = new CcmMenuElement();
        element.setCcmMenuHierarchyInfo(new CcmMenuHierarchyInfo());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(element);
        }
        // Reads the element back from the written bytes; a null hierarchy info here would mean the
        // field was lost in serialization.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertNotNull(((CcmMenuElement) in.readObject()).getCcmMenuHierarchyInfo());
        }
    }
}
