package cern.configdb.codir.refdata;

/**
 * CODIR reference/archive test program.
 */
@Deprecated
public class RefTest {

    /**
     * Prints a test title.
     * 
     * @param title Test title.
     */
    public static void printTitle(String title) {
        // The title is framed by blank lines and rule lines so each test section stands out in the
        // output.
        System.out.println(" ");
        System.out.println("===================================");
        System.out.println("Test " + title);
        System.out.println("===================================");
        System.out.println(" ");
    }

    /**
     * Prints a separation line.
     */
    public static void printSeparation() {
        System.out.println("-----------------------------------------------");
    }

    /**
     * Test program for the reference package.
     */
    public static void main(String[] args) {
        // dim bounds every read-back loop below; if a returned array is shorter than 3, the loop
        // throws ArrayIndexOutOfBoundsException, which the surrounding handler prints.
        int dim = 3; // Array dimension.
        int userLine = 0; // User line for reference tests.
        double[] dvalarr = { 1.111111, 2.222222, 3.333333};
        int[] ivalarr = { 11111111, 22222222, 33333333};

        System.out.println("Start reference & archive test program ...");

        // Test reference access methods.
        printTitle("Equipment reference access");

        // Write reference values.
        String deviceName1 = "POWREF1";
        String deviceName2 = "POWREF2";

        String propertyName1 = "AQN";
        String propertyName2 = "CCSACT";

        // The four-argument writeReferenceValue passes updDate as true, so each of these writes
        // also updates the reference date.
        try {
            RefData.writeReferenceValue(userLine, deviceName1, propertyName1, dvalarr);
            System.out.println("Values written: " + dvalarr[0] + "  " + dvalarr[1] + "  " + dvalarr[2]);

            RefData.writeReferenceValue(userLine, deviceName2, propertyName2, ivalarr);
            System.out.println("Values written: " + ivalarr[0] + "  " + ivalarr[1] + "  " + ivalarr[2]);

        } catch(Exception e) {
            System.out.println("writeReferenceValue exception: " + e);
        }

        // The casts assume the service returns the same array type that was written; any other
        // type raises a ClassCastException, which is caught below.
        try {
            // Read reference values.
            double[] darr = (double[]) RefData.readReferenceValue(userLine, deviceName1, propertyName1);
            String str = "";
            for(int n = 0; n < dim; n++) {
                str += "  " + darr[n];
            }
            System.out.println("Values read:" + str);

            // The cast is int[] because POWREF2/CCSACT was written with ivalarr.
            int[] iarr = (int[]) RefData.readReferenceValue(userLine, deviceName2, propertyName2);
            str = "";
            for(int n = 0; n < dim; n++) {
                str += "  " + iarr[n];
            }
            System.out.println("Values read:" + str);
        } catch(Exception e) {
            System.out.println("readReferenceValue exception: " + e);
        }

        try {
            // Read last update date of the CPS reference.
            String date = RefData.readRefDate("CPS");
            System.out.println("Last CPS update on: " + date);
        } catch(Exception e) {
            System.out.println("readRefDate exception: " + e);
        }

        // Test archive data access.
        printTitle("Test Archive data access");
        // Get all ArchiveDescriptions available for LN3.
        try {
            // getArchiveDescriptions throws NoSuchDataException on an empty result, so any length
            // printed here is at least 1.
            ArchiveDescription[] ades = ArchiveDescription.getArchiveDescriptions("LN3");
            System.out.println("Archives found for LN3: " + ades.length);
        } catch(Exception e) {
            System.out.println("readArchiveDescriptions exception: " + e);
        }

        // Read archive description having ID 1199.
        try {
            System.out.println("\nInformation for archive 1199:");
            ArchiveDescription ad = ArchiveDescription.getArchiveDescription(1199);
            System.out.println(ad.getInfo());
            // Update description
            try {
                String descrip;
                // The value alternates, so every run changes the stored text: "Test dummy1"
                // becomes "Test dummy2", and anything else becomes "Test dummy1". A null
                // description throws here and is caught by the inner handler.
                if(ad.getDescription().equals("Test dummy1")) {
                    descrip = "Test dummy2";
                } else {
                    descrip = "Test dummy1";
                }

                // updateDescription sets the field and then calls updateRecord, which sends the
                // name, description, protection flag and archive id together.
                ad.updateDescription(descrip);
                // This prints the object's field, not a fresh read from the database.
                System.out.println("\nArchive 1199 updated to description: " + ad.getDescription());
            } catch(Exception e) {
                System.out.println("updateDescription exception: " + e);
            }
        } catch(Exception e) {
            System.out.println("readArchiveDescription exception: " + e);
        }

        System.out.println("Values written: " + dvalarr[0] + "  " + dvalarr[1] + "  " + dvalarr[2]);
        deviceName1 = "POWREF1";
        propertyName1 = "AQN";
        int id = 1199; // Archive identifier.
        // Write values to archive data.
        try {
            // The four-argument writeArchiveValue passes updDate as true.
            RefData.writeArchiveValue(id, deviceName1, propertyName1, dvalarr);
        } catch(Exception e) {
            System.out.println("writeArchiveValue exception: " + e);
        }

        // Read archive values again.
        try {
            double[] arr = (double[]) RefData.readArchiveValue(id, deviceName1, propertyName1);
            String str = "";
            for(int n = 0; n < dim; n++) {
                str += "  " + arr[n];
            }
            System.out.println("Values read:" + str);
        } catch(Exception e) {
            System.out.println("readArchiveValue exception: " + e);
        }

    }
}
