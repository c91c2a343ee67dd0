/*
 * Describes how the bits or value of a FESA property map to labelled messages, kept as parallel
 * arrays in which row i has a group number, label, mask, value and priority. Instances come from
 * the builder, either through the deprecated service lookup or by parsing a Property's type and
 * value text in getBitPatternDefinition(Property). A pattern matches a row when the pattern,
 * masked by the row's mask, equals the row's value. On that test the query methods return the
 * highest-priority matching row, the first matching row of a group, or all matching labels, and
 * setLabelValue writes a label's value into a pattern. The group methods rely on rows that share a
 * group number being adjacent.
 */
package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.BitPatternDefinitionService;

import java.util.HashSet;
import java.util.Set;

/**
 * FESA BitPatternDefinitions
 */
public final class BitPatternDefinition extends DirectoryItem {
    private static final long serialVersionUID = 8963195049927518499L;

    private static final String COMA = ",";
    private static final String EQUAL = "=";

    private static final String MEANING_NONE = "NONE";
    private static final String MEANING_ON = "ON";
    private static final String MEANING_OFF = "OFF";
    private static final String MEANING_WARNING = "WARNING";
    private static final String MEANING_ERROR = "ERROR";

    private String className; // class name
    private String propertyName; // property name
    private int trm; // trim number

    /**
     * These five arrays are parallel, and getRowCount takes the row count from groupNos. The
     * constructor and the getters share the arrays with the builder and with callers instead of
     * copying them.
     */
    private int[] groupNos;
    private String[] labels;
    private long[] masks;
    private long[] values;
    private short[] priorities;

    /**
     * Set to true only for the BIT_ENUM_16 and BIT_ENUM_32 types.
     */
    private boolean isBitEnum = false;

    public BitPatternDefinition(BitPatternDefinitionBuilder builder) {
        this.className = builder.className;
        this.propertyName = builder.propertyName;
        this.trm = builder.trm;
        this.groupNos = builder.groupNos;
        this.labels = builder.labels;
        this.masks = builder.masks;
        this.values = builder.values;
        this.priorities = builder.priorities;
        this.isBitEnum = builder.isBitEnum;
    }

    /**
     * Load the BitPatternDefinition object with the given Id from the database.
     * 
     * @param className is the full qualified class name
     * @param classVersion is the version of the class
     * @param propertyName is the unqualified name of the property
     * @param trm is the fesa release in which the BitPatternDefinition was defined in integer format
     * @return BitPatternDefinition. If there is no such BitPatternDefinition with the given id, it throws an
     *         NoSuchDataException.
     * @throws NoSuchDataException if no such data was found.
     */
    @Deprecated
    public static BitPatternDefinition getBitPatternDefinition(String className, String classVersion,
            String propertyName, int trm) throws NoSuchDataException {
        return ServiceLocator.getService(BitPatternDefinitionService.class).getBitPatternDefinition(className,
                classVersion, propertyName, trm);
    }

    /**
     * Turns the property's space-separated value text into rows. The version loses its dots to
     * form trm, so "2.1.0" gives 210.
     */
    public static BitPatternDefinition getBitPatternDefinition(Property fesaProp) throws NoSuchDataException {
        String className = fesaProp.deviceClass.getName();
        String propertyName = fesaProp.propertyName;
        int trm = Integer.parseInt(fesaProp.version.replace(".", ""));
        boolean isBitEnum = false;
        String ftyp = fesaProp.fesaTyp;
        // The limit of 100 keeps at most 100 entries, and anything after the 99th space stays in
        // the last entry.
        String[] enums = fesaProp.fesaVal.split(" ", 100);
        if (enums.length == 0)
            throw new NoSuchDataException("Empty BitPatternDefinition. ");
        boolean bitPtrnLegacySyntax = false;
        // For the bit enum types, a first entry starting with "b0" switches the whole list to the
        // legacy form "bN=LABEL". Otherwise entries read "LABEL=N".
        if (ftyp.equals("BIT_ENUM_16") || ftyp.equals("BIT_ENUM_32")) {
            if (enums[0] != null && enums[0].length() > 0 && enums[0].startsWith("b0"))
                bitPtrnLegacySyntax = true;
            isBitEnum = true;
        }
        int rowCount = enums.length;
        int groupNos[] = new int[rowCount];
        String[] labels = new String[rowCount];
        long[] masks = new long[rowCount];
        long[] values = new long[rowCount];
        short[] priorities = new short[rowCount];
        try {
            for (int i = 0; i < enums.length; i++) {
                String[] enu = enums[i].split("=", 2);
                // The priority defaults to 2 unless the entry adds a meaning after a comma. For
                // example, "FAULT=3,ERROR" leaves "3" as the value and sets priority 7.
                priorities[i] = 2; // meaning 'ON'
                if (enu.length == 2 && enu[1] != null && enu[1].contains(COMA)) {
                    String[] valuePlusMeaning = enu[1].split(COMA, 2);
                    enu[1] = valuePlusMeaning[0];
                    priorities[i] = getPriorityFromString(valuePlusMeaning[1]);
                }
                if (ftyp.equals("BIT_ENUM_16") || ftyp.equals("BIT_ENUM_32")) {
                    groupNos[i] = 1;
                    if (bitPtrnLegacySyntax) {
                        labels[i] = enu[1];
                        // Legacy "b3=READY" drops the leading "b", giving label READY and value 1
                        // << 3 = 8. A meaning suffix was already split off, so "b3=READY,WARNING"
                        // still gives label READY, with priority 5.
                        values[i] = 1l << Integer.parseInt(enu[0].substring(1));
                    } else {
                        labels[i] = enu[0];
                        values[i] = 1l << Integer.parseInt(enu[1]);
                    }
                    // A bit row tests only its own bit, so its mask equals its value.
                    masks[i] = values[i];
                } else if (ftyp.equals("ENUM") || ftyp.equals("STATE_ENUM")) {
                    // Plain enums compare the whole low 32 bits, so "OPEN=2" gives value 2 and
                    // mask 0xffffffff. For any other type the row keeps group 0, a null label, and
                    // zero mask and value.
                    groupNos[i] = 1;
                    labels[i] = enu[0];
                    values[i] = Long.parseLong(enu[1]);
                    masks[i] = 0xffffffffl;
                }
            }
        } catch (Exception ex) {
            // Any parse failure, such as an entry without "=" or a non-numeric number, is reported
            // as NoSuchDataException.
            throw new NoSuchDataException("Illegal BitPatternDefinition. ");
        }
        BitPatternDefinitionBuilder builder = new BitPatternDefinitionBuilder();
        builder.setClassName(className);
        builder.setPropertyName(propertyName);
        builder.setTrm(trm);
        builder.setGroupNos(groupNos);
        builder.setLabels(labels);
        builder.setMasks(masks);
        builder.setPriorities(priorities);
        builder.setValues(values);
        builder.setBitEnum(isBitEnum);
        return builder.build();
    }
    
    /**
     * Maps a meaning to a priority, where larger means more important: ERROR 7, WARNING 5, OFF 4,
     * ON 2, and NONE or any other text 0.
     */
    private static short getPriorityFromString(String string) {
        switch (string) {
            case MEANING_WARNING:
                return 5;
            case MEANING_ON:
                return 2;
            case MEANING_OFF:
                return 4;
            case MEANING_ERROR:
                return 7;
            case MEANING_NONE:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * @return the row index of the first DeviceMessage of the given user group in our arrays
     */
    private int getFirstRow(int groupIndex) {
        // Counts runs of equal group numbers and returns the starting row of the run whose ordinal
        // is groupIndex. With groups [1,1,3], index 1 gives row 2 and index 2 throws
        // IndexOutOfBoundsException.
        int grpidx = -1, groupNo = -1;
        for (int i = 0; i < getRowCount(); i++) {
            if (groupNos[i] != groupNo) {
                groupNo = groupNos[i];
                if (++grpidx == groupIndex) {
                    return i;
                }
            }
        }
        throw new IndexOutOfBoundsException();
    }

    /**
     * @return the number of user groups
     */
    public int getGroupCount() {
        // Counts distinct group numbers. The parser puts every row of a known type in group 1, so
        // parsed definitions of those types report one group.
        Set<Integer> set = new HashSet<>();
        for (int groupNo : groupNos) {
            set.add(groupNo);
        }
        return set.size();
    }

    /**
     * @return the number of rows
     */
    public int getRowCount() {
        return groupNos.length;
    }

    /**
     * @return all DeviceMessages of the given group index.
     */
    public DeviceMessage[] getGroupMessages(int groupIndex) {
        int row = getFirstRow(groupIndex);
        int groupNo = groupNos[row];
        // Counts every row from the first row onward that has this group number, then copies that
        // many consecutive rows. This matches the group only when its rows are adjacent.
        int rcount = 0;
        for (int i = row; i < getRowCount(); i++) {
            if (groupNos[i] == groupNo) {
                rcount++;
            }
        }
        DeviceMessage[] messarr = new DeviceMessage[rcount];
        for (int i = 0; i < rcount; i++) {
            int k = i + row;
            messarr[i] = new DeviceMessage(labels[k], priorities[k], masks[k], values[k]);
        }
        return messarr;
    }

    @Override
    public String getInfo(boolean all) {
        StringBuffer buf = new StringBuffer();
        buf.append("\nBitPatternDefinition " + className + "/" + propertyName + "/" + trm);
        buf.append("\nDefined labels:");
        // getGroupCount and getFirstRow are recomputed on each pass, so the arrays are walked
        // again for every group.
        for (int i = 0; i < getGroupCount(); i++) {
            DeviceMessage[] mes = getGroupMessages(i);
            for (DeviceMessage me : mes) {
                DeviceMessage dm = me;
                buf.append("\n" + "  Group=" + groupNos[getFirstRow(i)] + "   " + "Prio=" + dm.getPrio() + "   " + "Mask="
                        + dm.getLabelMask() + "   " + "Value=" + dm.getLabelValue() + " -- " + dm.getLabel());
            }
        }
        return buf.toString();
    }

    /**
     * With mask 8 and value 8, pattern 10 matches because 10 & 8 = 8. With the enum mask and value
     * 2, pattern 2 matches but pattern 3 does not.
     */
    boolean isTrueLabel(int row, long bitPattern) {
        long value = bitPattern & masks[row];
        if (values[row] == value) {
            return true;
        }
        return false;
    }

    /**
     * @return the Message with the highest priority of the given bitPattern. If no Message is set,
     *         DeviceMessage.MESSAGE_NONE is returned.
     */
    public DeviceMessage getPriorityMessage(long bitPattern) {
        // -1 means no row has matched yet, which leads to MESSAGE_NONE.
        int idx = -1;
        for (int i = 0; i < getRowCount(); i++) {
            if (isTrueLabel(i, bitPattern)) {
                if (idx == -1) {
                    idx = i;
                } else if (priorities[i] > priorities[idx]) {
                    idx = i;
                }
            }
        }
        if (idx == -1) {
            return DeviceMessage.MESSAGE_NONE;
        }
        return new DeviceMessage(labels[idx], priorities[idx], masks[idx], values[idx]);
    }

    /**
     * @return a comma separated string of the labels of all Messages that are set by the given
     *         bitPattern.
     */
    public String getTrueLabels(long bitPattern) {
        boolean first = true;
        // Stays empty when no row matches. Otherwise the labels appear in row order, separated by
        // commas with no spaces.
        String labelString = "";
        for (int i = 0; i < getRowCount(); i++) {
            if (isTrueLabel(i, bitPattern)) {
                if (first) {
                    labelString = labels[i];
                    first = false;
                } else {
                    labelString = labelString + "," + labels[i];
                }
            }
        }
        return labelString;
    }

    /**
     * @return the DeviceMessage of the given group index that is set by the given bitPattern. If no
     *         Message in the given group is set, DeviceMessage.MESSAGE_NONE is returned.
     */
    public DeviceMessage getTrueMessage(long bitPattern, int groupIndex) {
        int row = getFirstRow(groupIndex);
        int groupNo = groupNos[row];
        // Stops at the end of the group's run and returns that group's first matching row.
        for (int i = row; i < getRowCount() && groupNos[i] == groupNo; i++) {
            if (isTrueLabel(i, bitPattern)) {
                return new DeviceMessage(labels[i], priorities[i], masks[i], values[i]);
            }
        }
        return DeviceMessage.MESSAGE_NONE;
    }

    /**
     * @return true if the given label is set by the given bitPattern, else false.
     */
    public boolean isTrueLabel(String label, long bitPattern) {
        for (int i = 0; i < getRowCount(); i++) {
            // Only the first row carrying this label is tested.
            if (labels[i].equals(label)) {
                return isTrueLabel(i, bitPattern);
            }
        }
        return false;
    }

    /**
     * @return the given bitPattern and sets the corresponding value of the given label.
     * @throws NoSuchDataException if the given label does not exist in the given BitPatternDefinition.
     */
    public long setLabelValue(String label, long bitPattern) throws NoSuchDataException {
        for (int i = 0; i < getRowCount(); i++) {
            if (labels[i].equals(label)) {
                // Clears the row's mask bits, then ORs in its value. Pattern 3 with mask 8 and
                // value 8 gives 11. With the enum mask, bits above the low 32 are kept and the low
                // 32 bits become the value.
                bitPattern = (bitPattern & ~masks[i]) | values[i];
                break;
            }
            // The error is raised once the last row has been checked without a match. With no
            // rows, the loop never runs and the pattern comes back unchanged.
            if (i == getRowCount() - 1) {
                throw new NoSuchDataException(
                        "Given label (" + label + ") does not match any possible bitpattern value.");
            }
        }
        return bitPattern;
    }
    
    public boolean isBitEnum() {
        return isBitEnum;
    }

    /**
     * The setters store the given arrays by reference, and build can be called more than once. The
     * query methods index every array up to the length of groupNos, so each array needs at least
     * that many entries.
     */
    public static class BitPatternDefinitionBuilder {

        private String className;
        private String propertyName;
        private int trm;
        private int[] groupNos;
        private String[] labels;
        private long[] masks;
        private long[] values;
        private short[] priorities;
        private boolean isBitEnum;

        public void setClassName(String className) {
            this.className = className;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public void setTrm(int trm) {
            this.trm = trm;
        }

        public void setGroupNos(int[] groupNos) {
            this.groupNos = groupNos;
        }

        public void setLabels(String[] labels) {
            this.labels = labels;
        }

        public void setMasks(long[] masks) {
            this.masks = masks;
        }

        public void setValues(long[] values) {
            this.values = values;
        }

        public void setPriorities(short[] priorities) {
            this.priorities = priorities;
        }

        public void setBitEnum(boolean isBitEnum) {
            this.isBitEnum = isBitEnum;
        }

        public BitPatternDefinition build() {
            return new BitPatternDefinition(this);
        }
    }

    public String getClassName() {
        return className;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public int getTrm() {
        return trm;
    }

    public int[] getGroupNos() {
        return groupNos;
    }

    public String[] getLabels() {
        return labels;
    }

    public long[] getMasks() {
        return masks;
    }

    public long[] getValues() {
        return values;
    }

    public short[] getPriorities() {
        return priorities;
    }
}
