package cern.cmw.data;

import java.io.Serializable;

/**
 * A named set of typed values, in insertion order. Created by {@link DataFactory}.
 */
public interface Data extends Serializable {

    /** One value of a Data: its type. */
    interface Entry {
        DataType getType();
    }

    /** @return a deep copy of this data */
    Data clone();

    boolean exists(String name);

    /** @return the entry of that name, or null if there is none */
    Entry getEntry(String name);

    int getInt(String name);

    long getLong(String name);

    String getString(String name);

    void append(String name, int value);

    void append(String name, long value);

    void append(String name, String value);
}
