package cern.cmw.data;

/**
 * The types a {@link Data} entry can hold.
 */
public enum DataType {
    DT_INT, DT_LONG, DT_STRING
}
