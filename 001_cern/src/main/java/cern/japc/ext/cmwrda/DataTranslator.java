/*
 * Converts values in both directions between JAPC parameter values and CMW Data containers, and
 * turns CMW exceptions into ParameterException. On the acquisition path, createParameterValue
 * first reads the header fields from the Data: acquisition stamp, cycle id, cycle name and update
 * flags. readData then walks the remaining tags and builds one simple value per tag through
 * readDataEntry, treating dim_ entries as 2D shapes and _max, _min, _status and _units fields as
 * meta-information of their main field. On the setting path, createData sends map or simple values
 * to writeData, which applies bit-pattern encoding and descriptor types before writeDataEntry
 * inserts each field. All members are static; the shared state is two flags read from system
 * properties at class load, two loggers and two constant sets of unit types.
 */
package cern.japc.ext.cmwrda;

import cern.accsoft.commons.util.Assert;
import cern.cmw.CmwException;
import cern.cmw.Data;
import cern.cmw.DataEntry;
import cern.cmw.IOError;
import cern.cmw.SLEquipData;
import cern.cmw.TypeMismatch;
import cern.japc.AcquiredParameterValue;
import cern.japc.BitPattern;
import cern.japc.EnumItem;
import cern.japc.EnumItemSet;
import cern.japc.EnumTypeBitSize;
import cern.japc.MapDescriptor;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterRuntimeException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.SimpleDescriptor;
import cern.japc.SimpleParameterValue;
import cern.japc.SimpleValueStatus;
import cern.japc.Type;
import cern.japc.ValueConversionException;
import cern.japc.ValueDescriptor;
import cern.japc.ValueType;
import cern.japc.factory.MapParameterValueFactory;
import cern.japc.factory.SelectorFactory;
import cern.japc.factory.SimpleParameterValueFactory;
import cern.japc.spi.AcquiredParameterValueImpl;
import cern.japc.spi.ValueHeaderImpl;
import cern.japc.spi.adaptation.ParameterValueReceivedAdapter;
import cern.japc.spi.adaptation.ParameterValueSentAdapter;
import cern.japc.spi.value.simple.AbstractSimpleValue;
import cern.japc.spi.value.simple.BooleanArrayValue;
import cern.japc.spi.value.simple.BooleanValue;
import cern.japc.spi.value.simple.ByteArrayValue;
import cern.japc.spi.value.simple.ByteValue;
import cern.japc.spi.value.simple.DoubleArrayValue;
import cern.japc.spi.value.simple.DoubleValue;
import cern.japc.spi.value.simple.FloatArrayValue;
import cern.japc.spi.value.simple.FloatValue;
import cern.japc.spi.value.simple.IntArrayValue;
import cern.japc.spi.value.simple.IntValue;
import cern.japc.spi.value.simple.LongArrayValue;
import cern.japc.spi.value.simple.LongValue;
import cern.japc.spi.value.simple.ShortArrayValue;
import cern.japc.spi.value.simple.ShortValue;
import cern.japc.spi.value.simple.StringArrayValue;
import cern.japc.spi.value.simple.StringValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains the logic of translating the data between JAPC (space of JAPC classes) and CMW (space of CMW classes). In short,
 * DataTranslator applies JAPC domain rules to map the data model while abstracting from the details of delegating the calls to the CMW RDA SDK to
 * perform network communication.<br>
 * <br>
 * Class responsibilities:
 * <ul>
 * <li>converting CMW Data into JAPC AcquiredParameterValue
 * <li>converting JAPC MapParameterValue into CMW Data
 * <li>mapping CMW IOError exceptions into JAPC ParameterException instances
 * </ul>
 */
public class DataTranslator {

    /**
     * Name of the system property used to configure the acquisition time stamp datum reading warnings. That is, if <tt>japc.warn.acqstamp</tt> is set
     * (no matter to what), the RDA client will emit warnings about non-standard field names found in the data received from remote servers.
     *
     */
    public static final String SYSPROP_WARN_ABOUT_ACQ_STAMP = "japc.warn.acqstamp";

    /**
     * Indicates whether JAPC works in the INCA mode (system property <tt>japc.inca.mode</tt>).
     *
     */
    private static final boolean incaMode = Boolean.getBoolean("japc.inca.mode");

    /**
     * Indicates whether messages about the acquisition stamp reading should be emitted at a higher log level than debug (see {@link
     * #SYSPROP_WARN_ABOUT_ACQ_STAMP}).
     *
     */
    private static final boolean warnAboutAcqStamp = System.getProperty(SYSPROP_WARN_ABOUT_ACQ_STAMP) != null;

    /**
     * Personal logger.
     *
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DataTranslator.class);

    /**
     * writeDataEntry reports to this logger each time a descriptor asks for an enum type that
     * differs from the value's own type, just before the value is converted to the descriptor's
     * type.
     */
    private static final ValueTypeIncoherenceLogger VALUE_TYPE_INCOHERENCE_LOGGER = new ValueTypeIncoherenceLogger();

    /**
     * It is possible to build Unit field from Enum or String only. So in case of incoherence between Unit field's value type and its descriptor the
     * difference acceptation has to be done.
     */
    private static final Set<ValueType> VALID_UNIT_VALUE_TYPES = new HashSet<>(Arrays.asList(ValueType.STRING, ValueType.ENUM));

    /**
     * It is possible to accept BYTE/SHORT/INT/LONG Unit field type in case there is no unit field descriptor.
     */
    private static final Set<ValueType> ACCEPTED_UNIT_VALUE_TYPES_NO_DESCRIPTOR = new HashSet<>(Arrays.asList(ValueType.BYTE, ValueType.SHORT,
            ValueType.INT, ValueType.LONG));

    /**
     * Ensures that this class will not be instantiated.
     */
    private DataTranslator() {
    }

    /**
     * Creates and returns a new SLEquipData instance which is suitable for calling setup with the specified ValueDescriptor.
     *
     * @param descriptor the value descriptor.
     * @param selector the selector.
     * @return the created SLEquipData.
     */
    public static SLEquipData createSLEquipData(ValueDescriptor descriptor, Selector selector) {
        // Only SIMPLE descriptors are handled; any other descriptor type skips this block and
        // fails at the end. The user data type string is built from the value type. Scalars map to
        // fixed strings, while strings and arrays take the descriptor length followed by a letter:
        // a DOUBLE_ARRAY of length 8 gives "8d" and a STRING of length 16 gives "16c".
        String slEquipData = null;
        if (descriptor.getType() == Type.SIMPLE) {
            SimpleDescriptor simpleDescriptor = (SimpleDescriptor) descriptor;
            ValueType valueType = simpleDescriptor.getValueType();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("creating SLEquip data for valueType = " + valueType);
            }

            // STRING sits in the scalar branch but, unlike the other scalars, uses the descriptor
            // length, so it yields the same form as BYTE_ARRAY.
            if (valueType.isScalar()) {
                if (valueType == ValueType.BYTE) {
                    slEquipData = "1c";
                } else if (valueType == ValueType.DOUBLE) {
                    slEquipData = "1d";
                } else if (valueType == ValueType.FLOAT) {
                    slEquipData = "1f";
                } else if (valueType == ValueType.INT) {
                    slEquipData = "1i";
                } else if (valueType == ValueType.LONG) {
                    slEquipData = "1l";
                } else if (valueType == ValueType.SHORT) {
                    slEquipData = "1s";
                } else if (valueType == ValueType.STRING) {
                    int Length = simpleDescriptor.getLength();

                    slEquipData = String.valueOf(Length) + "c";
                } else {
                    // Any scalar type not listed above fails here with a runtime exception and
                    // produces no data.
                    LOGGER.error(valueType.toString() + " SLEquip type not implemented");
                    throw new ParameterRuntimeException(valueType.toString() + " SLEquip type not implemented");
                }
            } else {
                // Non-scalar types other than the six listed below end in the exception further
                // down.
                int Length = simpleDescriptor.getLength();

                if (valueType == ValueType.BYTE_ARRAY) {
                    slEquipData = String.valueOf(Length) + "c";
                } else if (valueType == ValueType.DOUBLE_ARRAY) {
                    slEquipData = String.valueOf(Length) + "d";
                } else if (valueType == ValueType.FLOAT_ARRAY) {
                    slEquipData = String.valueOf(Length) + "f";
                } else if (valueType == ValueType.INT_ARRAY) {
                    slEquipData = String.valueOf(Length) + "i";
                } else if (valueType == ValueType.LONG_ARRAY) {
                    slEquipData = String.valueOf(Length) + "l";
                } else if (valueType == ValueType.SHORT_ARRAY) {
                    slEquipData = String.valueOf(Length) + "s";
                } else {
                    LOGGER.error(valueType.toString() + " SLEquip type not implemented");
                    throw new ParameterRuntimeException(valueType.toString() + " SLEquip type not implemented");
                }
            }

            // The computed string is the only type information given to the SLEquipData; no value
            // is inserted here, only the optional cycle below.
            SLEquipData data = new SLEquipData();
            data.setUserDataType(slEquipData);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("created SLEquip data " + slEquipData);
            }

            // The cycle is inserted only when the selector and its string form are both non-null,
            // so a null selector yields data that carries just the user data type.
            if ((selector != null) && (selector.toString() != null)) {
                data.insert("SLEq_cycle", selector.toString());
            }

            return data;
        }

        // Reached by MAP descriptors and by every other non-SIMPLE descriptor type.
        LOGGER.error(descriptor.getType().toString() + " descriptor type not yet implemented");
        throw new ParameterRuntimeException(descriptor.getType().toString() + " descriptor type not yet implemented");
    }

    /**
     * Creates a new AcquiredParameterValue based on the information found in specified CMW Data instance.
     *
     * @param data the CMW Data to read.
     * @param selector the selector used for data acquisition.
     * @param parameter the JAPC parameter
     * @return the created acquired parameter value.
     */
    public static AcquiredParameterValue createParameterValue(Data data, Selector selector, Parameter parameter) {
        // The descriptor may be null. The header fields below are read from the raw Data whatever
        // the descriptor is.
        ValueDescriptor descriptor = parameter.getValueDescriptor();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createParameterValue descriptor type " + (descriptor == null ? "No descriptor" : descriptor.getClass().getName()));
        }

        // None of the header reads throws. A missing stamp becomes the current time, a missing
        // cycle id becomes 0 and a missing cycle name becomes null.
        long acqStamp = readAcqStamp(data, parameter.getName());
        long cycleId = readCycleId(data, parameter.getName());
        String cycleName = readCycleName(data, parameter.getName());
        // The update flags are decoded further down into the first-update and immediate-update
        // markers of the header.
        int updateFlags = JapcRdaUtils.readUpdateFlags(data);

        ParameterValue value = null;

        // With a received-adapter descriptor, the Data is read with no map descriptor, so field
        // types come only from the CMW entries, and the adapter then converts that raw value.
        // Otherwise the descriptor must be null or a MapDescriptor, because it is cast without a
        // check.
        if ((descriptor != null) && (descriptor instanceof ParameterValueReceivedAdapter)) {
            value = readData(data, null, parameter.getName());
            value = ((ParameterValueReceivedAdapter) descriptor).adaptValueReceived(value);
        } else {
            value = readData(data, (MapDescriptor) descriptor, parameter.getName());
        }

        // The value is made immutable before it is wrapped, so the acquired value never exposes a
        // mutable value for a parameter whose descriptor forbids mutation.
        if (!parameter.getParameterDescriptor().isValueMutable()) {
            value.makeImmutable();
        }

        // The value is wrapped under the parameter name; the header and descriptor are attached
        // afterwards on the same object.
        AcquiredParameterValueImpl impl = new AcquiredParameterValueImpl(parameter.getName(), value);

        // Through getSelector, a cycle name reported by the server can replace or complete the
        // selector that was used for the request.
        Selector valueSelector = getSelector(selector, cycleName);
        ValueHeaderImpl header = new ValueHeaderImpl(acqStamp, cycleId, valueSelector);
        header.setFirstUpdate(JapcRdaUtils.isFirstUpdateFlag(updateFlags));
        header.setImmediateUpdate(JapcRdaUtils.isImmediateUpdateFlag(updateFlags));
        impl.setHeader(header);

        // The original descriptor is attached even when an adapter built the value, so the
        // descriptor may describe the adapted form, not the raw CMW fields.
        impl.setDescriptor(descriptor);

        return impl;
    }

    /**
     * Creates a new CMW Data instance for the data filter parameter value.
     *
     * @param dataFilter the data filter parameter value.
     * @return the created CMW Data instance.
     */
    public static Data createDataForDataFilter(ParameterValue dataFilter) {
        // With no descriptor and no parameter name, each field of the filter is written with its
        // own value type.
        return createData(dataFilter, null, null);
    }

    /**
     * Creates a new CMW Data instance for the parameter value.
     *
     * @param parameterValue the parameter value.
     * @param parameter the JAPC parameter
     * @return the created CMW Data instance.
     */
    public static Data createDataForParameterValue(ParameterValue parameterValue, Parameter parameter) {
        // Unlike the filter variant, this one requires a parameter, whose descriptor decides the
        // CMW types written and whose name appears in conversion messages.
        Assert.argNotNull(parameter, "parameter");
        return createData(parameterValue, parameter.getValueDescriptor(), parameter.getName());
    }

    /**
     * Builds the Data for a setting or filter. A null value gives an empty Data, not an error. A
     * sent-adapter descriptor converts the value first, and the converted value is then written
     * with no descriptor, so its own types decide the CMW types. Without an adapter, a MAP value
     * is written field by field and a SIMPLE value as one unnamed entry. A value of any other type
     * leaves the Data empty.
     */
    private static Data createData(ParameterValue value, ValueDescriptor descriptor, String parameterName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("createData descriptor type " + (descriptor == null ? "No descriptor" : descriptor.getClass().getName()));
        }

        Data data = new Data();
        // Returning early here also skips the adapter, so adapters never see a null value.
        if (value == null) {
            return data;
        }
        Type type = value.getType();
        // An adapted value that is neither MAP nor SIMPLE is silently dropped, and the Data stays
        // empty.
        if ((descriptor != null) && (descriptor instanceof ParameterValueSentAdapter)) {
            ParameterValue adaptedValue = ((ParameterValueSentAdapter) descriptor).adaptValueSent(value);
            Type adaptedType = adaptedValue.getType();
            if (adaptedType == Type.MAP) {
                writeData(data, (MapParameterValue) adaptedValue, (MapDescriptor) null, parameterName);
            } else if (adaptedType == Type.SIMPLE) {
                writeData(data, (SimpleParameterValue) adaptedValue, null, (SimpleDescriptor) null, parameterName);
            }
        } else if (type == Type.MAP) {
            // The descriptor is cast to match the value's shape, so a MAP value needs a
            // MapDescriptor or null, and a SIMPLE value needs a SimpleDescriptor or null.
            writeData(data, (MapParameterValue) value, (MapDescriptor) descriptor, parameterName);
        } else if (type == Type.SIMPLE) {
            // The null name makes writeDataEntry use the unnamed inserts, except for 2D types,
            // which it names "value".
            writeData(data, (SimpleParameterValue) value, null, (SimpleDescriptor) descriptor, parameterName);
        }

        return data;
    }

    /**
     * Creates a class {@link ParameterException} based on the {@link CmwException} and the selector.
     *
     * @param parameterName the name of the parameter
     * @param cmwException the CmwException to translate
     * @param selector a Selector
     * @return the translated class {@link ParameterException}
     */
    public static ParameterException createParameterException(String parameterName, CmwException cmwException, Selector selector) {
        // An IOError carries an error code and may carry a details Data. When details exist, the
        // cycle id is read from them with the same tag rules as acquisitions; otherwise 0 is used.
        // Any other CmwException gives an exception with cycle id 0 and no code.
        if (cmwException instanceof IOError) {
            IOError error = (IOError) cmwException;
            if (error.getDetails() != null) {
                return new ParameterException(cmwException.getMessage(), cmwException, readCycleId(error.getDetails(), parameterName), selector,
                        error.getCode());
            } else {
                return new ParameterException(cmwException.getMessage(), cmwException, 0L, selector, error.getCode());
            }
        } else {
            return new ParameterException(cmwException.getMessage(), cmwException, 0L, selector);
        }
    }

    /**
     * Picks the selector reported in the value header. A null or empty cycle name keeps the
     * caller's selector, which may itself be null. With a name and no selector, a new selector is
     * built from the name. A selector whose id already equals the name is reused. Otherwise a new
     * selector is built from the name that keeps the original data filter: a request with id "A"
     * and filter F answered with cycle name "B" yields selector "B" with filter F.
     */
    static Selector getSelector(Selector japcSelector, String cmwCycleName) {
        if ((cmwCycleName == null) || "".equals(cmwCycleName)) {
            return japcSelector;
        }
        /*
         * CMW provided a (supposedly) resolved cycle name. If the selector is defined, we simply keep the original object.
         * Otherwise, we need to create a corresponding one
         */
        if (japcSelector == null) {
            return SelectorFactory.newSelector(cmwCycleName);
        } else if (cmwCycleName.equals(japcSelector.getId())) {
            return japcSelector;
        } else {
            return SelectorFactory.newSelector(cmwCycleName, japcSelector.getDataFilter());
        }
    }

    /**
     * Reads the acquisition time stamp according to the expected field names in the specified Data.
     *
     * @param data the CMW Data instance.
     * @return the read time stamp (acquisition time in nanoseconds) or an artificially generated one if no acquisition time stamp could be read.
     */
    static long readAcqStamp(Data data, String parameterName) {
        // The stamp fields are tried in a fixed order and only the first one present is used.
        // acqStamp, timeStamp and timeNano are read as long nanoseconds, timestamp as a double of
        // seconds or milliseconds, and TimeStamp as a seconds and microseconds pair. Only acqStamp
        // is treated as standard; the other fields log an info message when the warning property
        // is set.
        long timestamp = 0;

        // acqStamp wins when several stamp fields are present, so a Data holding both acqStamp and
        // timeStamp never reads timeStamp.
        if (data.contains("acqStamp")) {
            timestamp = readAcqStampLong(data, parameterName, timestamp, "acqStamp");
        } else if (data.contains("timeStamp")) {
            logNonStandardAcqStamp("timeStamp", parameterName);
            timestamp = readAcqStampLong(data, parameterName, timestamp, "timeStamp");
        } else if (data.contains("timestamp")) {
            logNonStandardAcqStamp("timestamp", parameterName);
            // The double is cut to a whole number before scaling, so fractional seconds are lost.
            // The unit is guessed by comparing the value with the current time in milliseconds. A
            // present-day value in seconds gives a ratio near 1000 and is multiplied by 1e9, while
            // one in milliseconds gives a ratio near 1 and is multiplied by 1e6. The zero check
            // avoids a division by zero.
            try {
                timestamp = (long) data.get("timestamp").extractDouble();
                if (timestamp != 0 && System.currentTimeMillis() / timestamp > 100) {
                    timestamp *= 1000000000; // assume it's seconds
                } else {
                    timestamp *= 1000000; // assume it's milliseconds
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(parameterName + ": " + "timestamp" + " is converted to nanoseconds: " + timestamp);
                }
            } catch (TypeMismatch e) {
                // On a type mismatch the stamp stays 0, and the current time is generated below.
                LOGGER.error(parameterName + ": couldn't extract timestamp", e);
            }
        } else if (data.contains("timeNano")) {
            logNonStandardAcqStamp("timeNano", parameterName);
            timestamp = readAcqStampLong(data, parameterName, timestamp, "timeNano");
        } else if (data.contains("TimeStamp")) {
            logNonStandardAcqStamp("TimeStamp", parameterName);
            try {
                int[] temp = data.get("TimeStamp").extractIntArray();
                // Arrays shorter than two elements are ignored and leave the stamp at 0, which
                // triggers the generated stamp below. The long multiplier keeps the seconds from
                // overflowing int arithmetic; for example {5, 250} gives 5000250 microseconds and
                // 5000250000 nanoseconds.
                if (temp.length >= 2) {
                    long microseconds = temp[0] * 1000000L + temp[1];
                    timestamp = microseconds * 1000;
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(parameterName + ":found " + "TimeStamp" + " s=" + temp[0] + ", micro="
                                + temp[1] + " => micro = " + microseconds + ", nano=" + timestamp);
                    }
                }
            } catch (TypeMismatch e) {
                LOGGER.error(parameterName + ": couldn't extract sec, micro", e);
            }
        } else if (warnAboutAcqStamp) {
            LOGGER.warn(parameterName + ": acquisition stamp was not found in the value of the parameter");
        }

        // A stamp of 0 from any branch, including a failed extraction or a field that really holds
        // 0, is replaced with the current time. The time is converted from milliseconds to
        // nanoseconds, so 1500 ms becomes 1500000000 ns.
        if (timestamp == 0) {
            if (warnAboutAcqStamp) {
                LOGGER.info(parameterName + ": artificially generating acquisition time stamp");
            } else {
                LOGGER.debug(parameterName + ": artificially generating acquisition time stamp");
            }
            timestamp = System.currentTimeMillis() * 1000000;
        }

        return timestamp;
    }

    /**
     * Returns the long stored under the tag, or the given fallback when the entry has another
     * type. Callers pass 0, so a wrongly typed field ends in a generated stamp. The caller has
     * already checked that the tag exists.
     */
    private static long readAcqStampLong(Data data, String parameterName, long timestamp, String tag) {
        long ts = timestamp;

        try {
            ts = data.get(tag).extractLong();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(parameterName + ": found " + tag + " (nano) = " + ts);
            }
        } catch (TypeMismatch e) {
            LOGGER.error(parameterName + ": couldn't extract " + tag + " for " + parameterName, e);
        }

        return ts;
    }

    /**
     * Logs only when the property is set and info logging is on. It is called before the read, so
     * it fires even if the extraction then fails.
     */
    private static void logNonStandardAcqStamp(String nonStandardTag, String parameterName) {
        if (warnAboutAcqStamp && LOGGER.isInfoEnabled()) {
            LOGGER.info(parameterName + ": non standard acquisition stamp field (" + nonStandardTag + ")");
        }
    }

    /**
     * Reads the acquisition cycle identifier (sc, cyc...) according to the expected field names in the specified Data.
     *
     * @param data the CMW Data instance.
     * @return the acquisition cycle identifier or zero if not present.
     */
    static long readCycleId(Data data, String parameterName) {
        // Tries scNumber, then cycleId, then cycleStamp, and uses the first one present; a type
        // mismatch is logged and leaves 0. scNumber is read as an int and widened to long. cycleId
        // is multiplied by 1000000, so a cycleId of 7 is reported as 7000000. cycleStamp is taken
        // unchanged. Both acquisitions and IOError details use this method.
        long cycleId = 0;

        /*
         * Possible tags are scNumber, cycleId (scaled by 1000000) or cycleStamp
         */
        if (data.contains("scNumber")) {

            try {
                cycleId = data.get("scNumber").extractInt();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("found scNumber = " + cycleId);
                }
            } catch (TypeMismatch e) {
                LOGGER.error("createParameterValue couldn't extract scNumber for " + parameterName, e);
            }
        } else if (data.contains("cycleId")) {
            try {
                cycleId = data.get("cycleId").extractLong() * 1000000;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("found cycleId = " + cycleId);
                }
            } catch (TypeMismatch e) {
                LOGGER.error("readCycleId couldn't extract cycleId for " + parameterName, e);
            }
        } else if (data.contains("cycleStamp")) {
            try {
                cycleId = data.get("cycleStamp").extractLong();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("found cyclestamp = " + cycleId);
                }
            } catch (TypeMismatch e) {
                LOGGER.error("createParameterValue couldn't extract cycleStamp for " + parameterName, e);
            }

        } else {
            LOGGER.debug("Not found cycleId nor cycleStamp");
        }

        return cycleId;
    }

    // Reads the acquisition cycle name (sc, cyc...) according to the expected field names in the specified Data.
    private static String readCycleName(Data data, String parameterName) {
        // Returns null when cycleName is absent or not a string, and getSelector then keeps the
        // request selector.
        String cycleName = null;

        if (data.contains("cycleName")) {
            try {
                cycleName = data.get("cycleName").extractString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("found cycleName = " + cycleName);
                }
            } catch (TypeMismatch e) {
                LOGGER.error("createParameterValue couldn't extract cycleName for " + parameterName, e);
            }
        } else {
            LOGGER.debug("Not found cycleName");
        }

        return cycleName;
    }

    /**
     * Writes each map field under its own name, paired with the descriptor entry of the same name
     * when a descriptor exists. A field the descriptor lacks gets null and is written with its own
     * type. Fields are inserted in the order getNames returns them.
     */
    private static void writeData(Data data, MapParameterValue value, MapDescriptor descriptor, String parameterName) {
        String[] names = value.getNames();
        for (int i = 0; i < names.length; i++) {
            SimpleParameterValue svReader = value.get(names[i]);
            SimpleDescriptor svDescriptor = (descriptor == null ? null : descriptor.get(names[i]));
            writeData(data, svReader, names[i], svDescriptor, parameterName);
        }
    }

    /**
     * With a descriptor, a bit pattern first turns string values into one long. A STRING becomes
     * the encoding of item 0. A STRING_ARRAY is encoded item by item into one accumulated long, up
     * to the smaller of the array length and the pattern size, so three strings against a
     * two-field pattern encode only the first two. The result is then written with the
     * descriptor's type, except in INCA mode for descriptors matched by checkIncaCondition, where
     * the value's own type is used.
     */
    static void writeData(Data data, SimpleParameterValue value, String name, SimpleDescriptor descriptor, String parameterName) {
        if (descriptor != null) {
            SimpleParameterValue valueToWrite = value;
            BitPattern bp = descriptor.getBitPattern();
            if (bp != null) {
                if (valueToWrite.getValueType() == ValueType.STRING) {
                    // The long replaces the string value only locally; the caller's value is left
                    // as it was.
                    valueToWrite = new LongValue(bp.encodeFieldItem(0, 0L, valueToWrite.getString()));
                } else if (valueToWrite.getValueType() == ValueType.STRING_ARRAY) {
                    long encoded = 0;
                    for (int i = 0; i < Math.min(valueToWrite.getLength(), bp.size()); i++) {
                        encoded = bp.encodeFieldItem(i, encoded, valueToWrite.getString(i));
                    }
                    valueToWrite = new LongValue(encoded);
                }
            }
            // For the matched descriptors, writing with the value's own type also skips the enum
            // conversion done by the descriptor-aware writeDataEntry.
            if (incaMode && checkIncaCondition(descriptor)) {
                // In INCA mode such values are written with their own value type.
                writeDataEntry(data, valueToWrite, name, valueToWrite.getValueType());
            } else {
                writeDataEntry(data, valueToWrite, name, descriptor.getValueType(), descriptor, parameterName);
            }
        } else {
            // With no descriptor there is no bit pattern or enum conversion; the value's own type
            // decides how it is written.
            writeDataEntry(data, value, name, value.getValueType());
        }
    }

    /**
     * Returns true for discrete functions and discrete function lists. It also returns true for
     * enum sets and for enum and enum-set arrays and 2D arrays when the enum type's bit size is
     * STRING; plain ENUM is never matched. In INCA mode, neither writeData nor readDataEntry uses
     * the value type of a matched descriptor.
     */
    private static boolean checkIncaCondition(SimpleDescriptor descriptor) {
        boolean result = false;

        if (descriptor.getValueType() == ValueType.DISCRETE_FUNCTION) {
            result = true;
        } else if (descriptor.getValueType() == ValueType.DISCRETE_FUNCTION_LIST) {
            result = true;
        } else if ((descriptor.getValueType() == ValueType.ENUM_SET) && (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)) {
            result = true;
        } else if ((descriptor.getValueType() == ValueType.ENUM_ARRAY) && (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)) {
            result = true;
        } else if ((descriptor.getValueType() == ValueType.ENUM_ARRAY_2D) && (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)) {
            result = true;
        } else if ((descriptor.getValueType() == ValueType.ENUM_SET_ARRAY) && (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)) {
            result = true;
        } else if ((descriptor.getValueType() == ValueType.ENUM_SET_ARRAY_2D) && (descriptor.getEnumType().getBitSize() == EnumTypeBitSize.STRING)) {
            result = true;
        }

        return result;
    }

    /**
     * Widens a numeric CMW entry to double for the _max and _min fields, choosing the extractor
     * from the entry's type code. Codes outside the six handled ones give 0, not an error. A type
     * mismatch becomes ValueConversionException.
     */
    private static double extractDoubleFromDataEntry(DataEntry dataEntry) {
        try {
            switch (dataEntry.getValueType()) {
            case 2:
                return dataEntry.extractByte();
            case 3:
                return dataEntry.extractShort();
            case 4:
                return dataEntry.extractInt();
            case 5:
                return dataEntry.extractLong();
            case 6:
                return dataEntry.extractFloat();
            case 7:
                return dataEntry.extractDouble();
            default:
                return 0;
            }
        } catch (TypeMismatch e) {
            LOGGER.error(e.getMessage(), e);
            throw new ValueConversionException(e.getMessage());
        }
    }

    /**
     * Works like the double variant but handles only the four integer codes, so a float or double
     * _status entry yields status 0.
     */
    private static long extractLongFromDataEntry(DataEntry dataEntry) {
        try {
            switch (dataEntry.getValueType()) {
            case 2:
                return dataEntry.extractByte();
            case 3:
                return dataEntry.extractShort();
            case 4:
                return dataEntry.extractInt();
            case 5:
                return dataEntry.extractLong();
            default:
                return 0;
            }
        } catch (TypeMismatch e) {
            LOGGER.error(e.getMessage(), e);
            throw new ValueConversionException(e.getMessage());
        }
    }

    /**
     * readData calls this for each non-header tag that contains an underscore, after storing that
     * tag's own value. The suffix picks which property of the main field is set, and the main
     * field's name is the tag without the suffix. Nothing happens if no field of that name has
     * been read yet. Tags with an underscore but no known suffix stay ordinary fields only. The
     * descriptor passed in belongs to the suffix tag itself.
     */
    private static void putSuffixIntoValue(String tag, Map<String, SimpleParameterValue> values, DataEntry dataEntry, SimpleDescriptor descriptor) {
        // readData handles dim_ tags itself, so they never set meta-information.
        if (tag.startsWith("dim_")) {
            return;    // 2D array dimension
        } else if (tag.endsWith("_max")) {
            AbstractSimpleValue mainValue = findMainField(tag, values, "_max");
            if (mainValue == null) {
                return;
            }
            // The main field's limit is stored as a double whatever numeric type the _max or _min
            // entry had.
            mainValue.setMaxValue(extractDoubleFromDataEntry(dataEntry));
        } else if (tag.endsWith("_min")) {
            AbstractSimpleValue mainValue = findMainField(tag, values, "_min");
            if (mainValue == null) {
                return;
            }
            mainValue.setMinValue(extractDoubleFromDataEntry(dataEntry));
        } else if (tag.endsWith("_status")) {
            AbstractSimpleValue mainValue = findMainField(tag, values, "_status");
            if (mainValue == null) {
                return;
            }
            // The status entry is widened to long and wrapped as the main field's status.
            mainValue.setValueStatus(new SimpleValueStatus(extractLongFromDataEntry(dataEntry)));
        } else if (tag.endsWith("_units")) {
            AbstractSimpleValue mainValue = findMainField(tag, values, "_units");
            if (mainValue == null) {
                return;
            }
            // The unit is taken from the stored value of the _units tag, not from the entry passed
            // in.
            setUnitToMainValue(mainValue, tag, values, descriptor);
        }
    }

    /**
     * The unit field's type comes from its descriptor when there is one, otherwise from the value
     * read. STRING and ENUM set the unit from the field's string form. Integer types with no
     * descriptor are skipped without a message; any other type only logs a warning. In both of
     * those cases the main field gets no unit.
     */
    private static void setUnitToMainValue(AbstractSimpleValue mainValue, String unitTag, Map<String, SimpleParameterValue> values,
            SimpleDescriptor unitDescriptor) {

        SimpleParameterValue unitSimpleValue = values.get(unitTag);
        ValueType unitValueType = findValueType(unitDescriptor, unitSimpleValue);
        boolean descriptorAvailable = unitDescriptor != null;

        // For an ENUM unit, getString supplies the text, so the unit follows that string form and
        // not a numeric code.
        if (isUnitFieldValueTypeSupported(unitValueType)) {
            String unit = unitSimpleValue.getString();
            mainValue.setUnit(unit);
        } else if (!isUnitFieldValueTypeAccepted(unitValueType, descriptorAvailable)) {
            LOGGER.warn("Unsupported value type for {} field: {}", unitTag, unitSimpleValue.getValueType());
        }

    }

    /**
     * The cast requires every stored value to be an AbstractSimpleValue, which holds for values
     * built by readDataEntry. Returns null when no field carries the prefix name.
     */
    private static AbstractSimpleValue findMainField(String tag, Map<String, SimpleParameterValue> values, String metaInfoFieldNameSuffix) {
        return (AbstractSimpleValue) values.get(findMainFieldName(tag, metaInfoFieldNameSuffix));
    }

    /**
     * Strips the suffix from the end, so "beam_units" with "_units" gives "beam".
     */
    private static String findMainFieldName(String tag, String metaInfoFieldNameSuffix) {
        return tag.substring(0, tag.length() - metaInfoFieldNameSuffix.length());
    }

    /**
     * The descriptor's type wins over the received value's type when both exist.
     */
    private static ValueType findValueType(SimpleDescriptor fieldDescriptor, SimpleParameterValue fieldValue) {
        return fieldDescriptor == null ? fieldValue.getValueType() : fieldDescriptor.getValueType();
    }

    private static boolean isUnitFieldValueTypeSupported(ValueType unitValueType) {
        return VALID_UNIT_VALUE_TYPES.contains(unitValueType);
    }

    /**
     * Returns whether a type needs no warning. STRING and ENUM always qualify; BYTE, SHORT, INT
     * and LONG qualify only when no descriptor exists.
     */
    private static boolean isUnitFieldValueTypeAccepted(ValueType unitValueType, boolean descriptorAvailable) {
        // In this case the field itself has to be BYTE/SHORT/INT/LONG.
        return (!descriptorAvailable && ACCEPTED_UNIT_VALUE_TYPES_NO_DESCRIPTOR.contains(unitValueType)) ||

        // In this case value type of meta-info field is String or Enum and is accepted.
        isUnitFieldValueTypeSupported(unitValueType);
    }

    /**
     * Builds a value from all non-header tags of the Data. A dim_ entry is stored under the name
     * it sizes and only applies to a value tag read later in this loop, so the order from
     * sortDataTagsForReading decides whether an array is read as 2D. Every other tag becomes one
     * simple value through readDataEntry, typed by the matching map descriptor entry if there is
     * one.
     */
    static ParameterValue readData(Data data, MapDescriptor descriptor, String parameterName) {
        Map<String, DataEntry> dims = new HashMap<>();

        String[] tags = data.getTags();
        JapcRdaUtils.sortDataTagsForReading(tags);
        // Entries are kept by tag, so each tag maps to exactly one value, and later
        // meta-information lookups find main fields by name.
        Map<String, SimpleParameterValue> values = new HashMap<>(data.size());
        for (String tag : tags) {
            if (JapcRdaUtils.isHeaderTag(tag)) {
                continue;
            }
            // A dimension entry must carry code 40, the code readDataEntry reads with
            // extractIntArray. Any other entry is dropped with a warning, and the matching array
            // is then read as 1D.
            if (tag.startsWith("dim_")) {
                DataEntry de = extractDataEntry(data, tag, parameterName);
                // dimensions must be an int array
                if (de.getValueType() == 40) {
                    dims.put(tag.substring("dim_".length(), tag.length()), de);
                } else {
                    LOGGER.warn(parameterName + ": swallowing a dimension data entry '" + tag + "' of wrong type: " + de.getValueType());
                }
            } else {
                DataEntry dim = dims.get(tag);
                SimpleDescriptor simpleDescriptor = (descriptor == null ? null : descriptor.get(tag));
                DataEntry valueDataEntry = extractDataEntry(data, tag, parameterName);
                SimpleParameterValue simpleValue = readDataEntry(valueDataEntry, simpleDescriptor, dim, parameterName, tag);
                values.put(tag, simpleValue);
                // Suffix fields stay in the result as entries of their own and also feed their
                // main field; the entry is fetched a second time for that.
                if (tag.indexOf('_') > -1) {
                    putSuffixIntoValue(tag, values, extractDataEntry(data, tag, parameterName), simpleDescriptor);
                }
            }
        }

        // A simple result is returned when the descriptor reports SIMPLE, or when there is no
        // descriptor and the single entry is named "value". With several entries under a SIMPLE
        // descriptor, the one returned is whichever the HashMap yields first. With a SIMPLE
        // descriptor and no entries, iterator().next() throws NoSuchElementException.
        int size = values.size();
        if ((descriptor != null && descriptor.getType() == Type.SIMPLE)
                || ((descriptor == null) && (size == 1) && values.containsKey("value"))) {
            if (size > 1) {
                LOGGER.warn(parameterName + ": value contains multiple entries while the descriptor reports a simple type (using one entry only)");
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(parameterName + ": Building a value of type " + Type.SIMPLE);
            }
            return values.values().iterator().next();
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(parameterName + ": Building a value of type " + Type.MAP);
        }

        // All other cases produce a map. Names and values are copied into parallel arrays by
        // index, so each name stays paired with its value. A Data with no value tags gives an
        // empty map.
        String[] resultFilteredTags = values.keySet().toArray(new String[size]);
        SimpleParameterValue[] resultValues = new SimpleParameterValue[size];
        for (int i = 0; i < size; i++) {
            resultValues[i] = values.get(resultFilteredTags[i]);
        }
        return MapParameterValueFactory.newValue(resultFilteredTags, resultValues);
    }

    /**
     * Turns a missing entry into ValueConversionException naming the tag and parameter, instead of
     * passing null on to the readers.
     */
    private static DataEntry extractDataEntry(Data data, String tag, String parameterName) {
        DataEntry entry = data.get(tag);
        if (entry == null) {
            String msg = "No entry for the tag '" + tag + "' of the parameter " + parameterName;
            LOGGER.error(msg);

            throw new ValueConversionException(msg);
        }
        return entry;
    }

    /**
     * Reconciles the descriptor type and the value type before writing. When the descriptor asks
     * for an enum type and the value holds another type, the mismatch is logged and a new value of
     * the descriptor's type is filled through setObject. Mismatches on non-enum types are passed
     * on unchanged, and the getter chosen by valueType deals with them.
     */
    private static void writeDataEntry(Data data, SimpleParameterValue value, String fieldName, ValueType valueType, SimpleDescriptor descriptor,
            String parameterName) {
        SimpleParameterValue valueToUse = value;
        if (valueType.isEnum() && !valueType.equals(value.getValueType())) {
            VALUE_TYPE_INCOHERENCE_LOGGER.logValueTypeIncoherence(value, descriptor, parameterName, fieldName);
            valueToUse = convertToEnumTypeValueAccordingToDescriptor(value, descriptor);
        }
        writeDataEntry(data, valueToUse, fieldName, valueType);
    }

    /**
     * The new value is created from the descriptor, so it carries the descriptor's enum type, and
     * the old value's object is copied into it through setObject.
     */
    private static SimpleParameterValue convertToEnumTypeValueAccordingToDescriptor(SimpleParameterValue value, SimpleDescriptor descriptor) {
        SimpleParameterValue newValue = SimpleParameterValueFactory.newValue(descriptor);
        newValue.setObject(value.getObject());
        return newValue;
    }

    /**
     * Writes value under name using the getter for valueType, not the value's own type. A null
     * name inserts an unnamed entry, which createData uses for a top-level simple value. 2D types
     * are written flat, plus a second entry "dim_" + name holding {rows, columns}. For example, a
     * 2 by 3 double matrix gives 6 doubles under "m" and {2, 3} under "dim_m"; a top-level one
     * goes under "value" and "dim_value".
     */
    static void writeDataEntry(Data data, SimpleParameterValue value, String name, ValueType valueType) {
        // Only 2D types need a name, because they write a second entry keyed on it. Scalar and 1D
        // types use the unnamed insert instead.
        if (name == null && valueType.isArray2d()) {
            name = "value";
        }
        // Each branch reads the value through the getter for valueType, so a value stored with
        // another type depends on that getter to convert it.
        if (valueType == ValueType.BOOLEAN) {
            if (name == null) {
                data.insert(value.getBoolean());
            } else {
                data.insert(name, value.getBoolean());
            }
        } else if (valueType == ValueType.BOOLEAN_ARRAY) {
            if (name == null) {
                data.insert(value.getBooleans());
            } else {
                data.insert(name, value.getBooleans());
            }
        } else if (valueType == ValueType.BOOLEAN_ARRAY_2D) {
            // The flat array is inserted first and its shape second; readData pairs them again
            // through the dim_ prefix.
            data.insert(name, value.getBooleans());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.BYTE) {
            if (name == null) {
                data.insert(value.getByte());
            } else {
                data.insert(name, value.getByte());
            }
        } else if (valueType == ValueType.BYTE_ARRAY) {
            if (name == null) {
                data.insert(value.getBytes());
            } else {
                data.insert(name, value.getBytes());
            }
        } else if (valueType == ValueType.BYTE_ARRAY_2D) {
            data.insert(name, value.getBytes());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.DOUBLE) {
            if (name == null) {
                data.insert(value.getDouble());
            } else {
                data.insert(name, value.getDouble());
            }
        } else if (valueType == ValueType.DOUBLE_ARRAY) {
            if (name == null) {
                data.insert(value.getDoubles());
            } else {
                data.insert(name, value.getDoubles());
            }
        } else if (valueType == ValueType.DOUBLE_ARRAY_2D) {
            data.insert(name, value.getDoubles());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.FLOAT) {
            if (name == null) {
                data.insert(value.getFloat());
            } else {
                data.insert(name, value.getFloat());
            }
        } else if (valueType == ValueType.FLOAT_ARRAY) {
            if (name == null) {
                data.insert(value.getFloats());
            } else {
                data.insert(name, value.getFloats());
            }
        } else if (valueType == ValueType.FLOAT_ARRAY_2D) {
            data.insert(name, value.getFloats());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.INT) {
            if (name == null) {
                data.insert(value.getInt());
            } else {
                data.insert(name, value.getInt());
            }
        } else if (valueType == ValueType.INT_ARRAY) {
            if (name == null) {
                data.insert(value.getInts());
            } else {
                data.insert(name, value.getInts());
            }
        } else if (valueType == ValueType.INT_ARRAY_2D) {
            data.insert(name, value.getInts());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.LONG) {
            if (name == null) {
                data.insert(value.getLong());
            } else {
                data.insert(name, value.getLong());
            }
        } else if (valueType == ValueType.LONG_ARRAY) {
            if (name == null) {
                data.insert(value.getLongs());
            } else {
                data.insert(name, value.getLongs());
            }
        } else if (valueType == ValueType.LONG_ARRAY_2D) {
            data.insert(name, value.getLongs());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.SHORT) {
            if (name == null) {
                data.insert(value.getShort());
            } else {
                data.insert(name, value.getShort());
            }
        } else if (valueType == ValueType.SHORT_ARRAY) {
            if (name == null) {
                data.insert(value.getShorts());
            } else {
                data.insert(name, value.getShorts());
            }
        } else if (valueType == ValueType.SHORT_ARRAY_2D) {
            data.insert(name, value.getShorts());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.STRING) {
            if (name == null) {
                data.insert(value.getString());
            } else {
                data.insert(name, value.getString());
            }
        } else if (valueType == ValueType.STRING_ARRAY) {
            if (name == null) {
                data.insert(value.getStrings());
            } else {
                data.insert(name, value.getStrings());
            }
        } else if (valueType == ValueType.STRING_ARRAY_2D) {
            data.insert(name, value.getStrings());
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.ENUM) {
            // A null enum item throws before anything is inserted.
            EnumItem enumItem = value.getEnumItem();
            if (enumItem == null) {
                throw new ValueConversionException("Can't accept null enum item as a value for " + name);
            }
            if (name == null) {
                // The width of the inserted value follows the enum type's bit size, and STRING
                // writes the string form. A bit size outside these cases reaches default and
                // inserts nothing.
                switch (enumItem.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(value.getByte());
                    break;
                case SHORT:
                    data.insert(value.getShort());
                    break;
                case INT:
                    data.insert(value.getInt());
                    break;
                case LONG:
                    data.insert(value.getLong());
                    break;
                case STRING:
                    data.insert(value.getString());
                    break;
                default:
                    break;
                }
            } else {
                switch (enumItem.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(name, value.getByte());
                    break;
                case SHORT:
                    data.insert(name, value.getShort());
                    break;
                case INT:
                    data.insert(name, value.getInt());
                    break;
                case LONG:
                    data.insert(name, value.getLong());
                    break;
                case STRING:
                    data.insert(name, value.getString());
                    break;
                default:
                    break;
                }
            }
        } else if (valueType == ValueType.ENUM_SET) {
            // Enum sets are written like enums, but only the integer widths are written; a STRING
            // bit size throws.
            EnumItemSet enumItemSet = value.getEnumItemSet();
            if (enumItemSet == null) {
                throw new ValueConversionException("Can't accept null enum item set as a value for " + name);
            }
            if (name == null) {
                switch (enumItemSet.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(value.getByte());
                    break;
                case SHORT:
                    data.insert(value.getShort());
                    break;
                case INT:
                    data.insert(value.getInt());
                    break;
                case LONG:
                    data.insert(value.getLong());
                    break;
                case STRING:
                    LOGGER.error("unsupported data type: string-based EnumSet");
                    throw new ValueConversionException("unsupported data type: string-based EnumSet");
                default:
                    break;
                }
            } else {
                switch (enumItemSet.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(name, value.getByte());
                    break;
                case SHORT:
                    data.insert(name, value.getShort());
                    break;
                case INT:
                    data.insert(name, value.getInt());
                    break;
                case LONG:
                    data.insert(name, value.getLong());
                    break;
                case STRING:
                    LOGGER.error("unsupported data type, string-based EnumSet, for " + name);
                    throw new ValueConversionException("unsupported data type, string-based EnumSet, for " + name);
                default:
                    break;
                }
            }
        } else if (valueType == ValueType.ENUM_ARRAY) {
            // The bit size is taken from the first item alone, so all items are treated as one
            // enum type, and an empty array throws ArrayIndexOutOfBoundsException here. A STRING
            // bit size is rejected.
            EnumItem[] enumItems = value.getEnumItems();
            EnumItem ei = enumItems[0];
            if (name == null) {
                switch (ei.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(value.getBytes());
                    break;
                case SHORT:
                    data.insert(value.getShorts());
                    break;
                case INT:
                    data.insert(value.getInts());
                    break;
                case LONG:
                    data.insert(value.getLongs());
                    break;
                case STRING:
                    LOGGER.error("unsupported data type: string-based Enum array");
                    throw new ValueConversionException("unsupported data type: string-based Enum array");
                default:
                    break;
                }
            } else {
                switch (ei.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(name, value.getBytes());
                    break;
                case SHORT:
                    data.insert(name, value.getShorts());
                    break;
                case INT:
                    data.insert(name, value.getInts());
                    break;
                case LONG:
                    data.insert(name, value.getLongs());
                    break;
                case STRING:
                    LOGGER.error("unsupported data type: string-based Enum array, for " + name);
                    throw new ValueConversionException("unsupported data type: string-based Enum array, for " + name);
                default:
                    break;
                }
            }
        } else if (valueType == ValueType.ENUM_ARRAY_2D) {
            // 2D enum arrays always use a name, which is set to "value" above when it is null. The
            // dim_ entry is inserted after the switch, so it is written even when an unknown bit
            // size inserts no data.
            EnumItem[] enumItems = value.getEnumItems();
            EnumItem ei = enumItems[0];
            switch (ei.getEnumType().getBitSize()) {
            case BYTE:
                data.insert(name, value.getBytes());
                break;
            case SHORT:
                data.insert(name, value.getShorts());
                break;
            case INT:
                data.insert(name, value.getInts());
                break;
            case LONG:
                data.insert(name, value.getLongs());
                break;
            case STRING:
                LOGGER.error("unsupported data type: 2D string-based Enum array, for " + name);
                throw new ValueConversionException("unsupported data type: 2D string-based Enum array, for " + name);
            default:
                break;
            }
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.ENUM_SET_ARRAY) {
            // Uses the same scheme as enum arrays: the first set decides the width, and an empty
            // array fails at index 0.
            EnumItemSet[] enumItemSets = value.getEnumItemSets();
            EnumItemSet es = enumItemSets[0];
            if (name == null) {
                switch (es.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(value.getBytes());
                    break;
                case SHORT:
                    data.insert(value.getShorts());
                    break;
                case INT:
                    data.insert(value.getInts());
                    break;
                case LONG:
                    data.insert(value.getLongs());
                    break;
                case STRING:
                    LOGGER.error("unsupported data type: string-based EnumSet array");
                    throw new ValueConversionException("unsupported data type: string-based EnumSet array");
                default:
                    break;
                }
            } else {
                switch (es.getEnumType().getBitSize()) {
                case BYTE:
                    data.insert(name, value.getBytes());
                    break;
                case SHORT:
                    data.insert(name, value.getShorts());
                    break;
                case INT:
                    data.insert(name, value.getInts());
                    break;
                case LONG:
                    data.insert(name, value.getLongs());
                    break;
                case STRING:
                    LOGGER.error("unsupported data type: string-based EnumSet array, for " + name);
                    throw new ValueConversionException("unsupported data type: string-based EnumSet array, for " + name);
                default:
                    break;
                }
            }
        } else if (valueType == ValueType.ENUM_SET_ARRAY_2D) {
            EnumItemSet[] enumItemSets = value.getEnumItemSets();
            EnumItemSet es = enumItemSets[0];
            switch (es.getEnumType().getBitSize()) {
            case BYTE:
                data.insert(name, value.getBytes());
                break;
            case SHORT:
                data.insert(name, value.getShorts());
                break;
            case INT:
                data.insert(name, value.getInts());
                break;
            case LONG:
                data.insert(name, value.getLongs());
                break;
            case STRING:
                LOGGER.error("unsupported data type: 2D string-based EnumSet array, for " + name);
                throw new ValueConversionException("unsupported data type: 2D string-based EnumSet array, for " + name);
            default:
                break;
            }
            data.insert("dim_" + name, new int[] { value.getRowCount(), value.getColumnCount() });
        } else if (valueType == ValueType.DISCRETE_FUNCTION || valueType == ValueType.DISCRETE_FUNCTION_LIST) {
            if (name == null) {
                LOGGER.error("unsupported data type: " + valueType);
                throw new ValueConversionException("unsupported data type: " + valueType);
            } else {
                LOGGER.error("unsupported data type, " + valueType + ", for " + name);
                throw new ValueConversionException("unsupported data type, " + valueType + ", for " + name);
            }
        } else {
            // Any other value type, such as UNDEFINED, throws, so callers never get a Data with
            // the field silently missing.
            if (name == null) {
                LOGGER.error("unknown data type: " + valueType);
                throw new ValueConversionException("unknown data type: " + valueType);
            } else {
                LOGGER.error("unknown data type, " + valueType + ", for " + name);
                throw new ValueConversionException("unknown data type, " + valueType + ", for " + name);
            }
        }
    }

    /**
     * Turns one CMW entry into a simple value. When the descriptor gives a defined type that INCA
     * mode doesn't exclude, an empty value of that type is created first and the entry is stored
     * through its setter, so the descriptor's type wins. Otherwise the value class follows the
     * entry's own type code. With a dimensions entry, the array codes use the 2D setters and
     * constructors; scalar codes ignore it.
     */
    static SimpleParameterValue readDataEntry(DataEntry entry, SimpleDescriptor descriptor, DataEntry dimensions, String parameterName, String tag) {
        try {
            AbstractSimpleValue value = null;
            if ((descriptor != null) && (descriptor.getValueType() != null) && (descriptor.getValueType() != ValueType.UNDEFINED)
                    && (!incaMode || !checkIncaCondition(descriptor))) {
                // The factory also receives the descriptor's enum type, so enum values built here
                // decode the received integers against it.
                value = (AbstractSimpleValue) SimpleParameterValueFactory.newValue(descriptor.getValueType(), descriptor.getEnumType());
            }

            // CMW data entry type codes
            switch (entry.getValueType()) {
            case 1:
                if (value != null) {
                    value.setBoolean(entry.extractBoolean());
                } else {
                    value = new BooleanValue(entry.extractBoolean());
                }
                break;
            case 2:
                if (value != null) {
                    value.setByte(entry.extractByte());
                } else {
                    value = new ByteValue(entry.extractByte());
                }
                break;
            case 3:
                if (value != null) {
                    value.setShort(entry.extractShort());
                } else {
                    value = new ShortValue(entry.extractShort());
                }
                break;
            case 4:
                if (value != null) {
                    value.setInt(entry.extractInt());
                } else {
                    value = new IntValue(entry.extractInt());
                }
                break;
            case 5:
                if (value != null) {
                    value.setLong(entry.extractLong());
                } else {
                    value = new LongValue(entry.extractLong());
                }
                break;
            case 6:
                if (value != null) {
                    value.setFloat(entry.extractFloat());
                } else {
                    value = new FloatValue(entry.extractFloat());
                }
                break;
            case 7:
                if (value != null) {
                    value.setDouble(entry.extractDouble());
                } else {
                    value = new DoubleValue(entry.extractDouble());
                }
                break;
            case 8:
                if (value != null) {
                    value.setString(entry.extractString());
                } else {
                    value = new StringValue(entry.extractString());
                }
                break;
            case 10:
                if (dimensions == null) {
                    if (value != null) {
                        value.setBooleans(entry.extractBooleanArray());
                    } else {
                        value = new BooleanArrayValue(entry.extractBooleanArray());
                    }
                } else {
                    if (value != null) {
                        // The dimension entry is read as an int array here; readData has already
                        // dropped dimension entries of any other type.
                        value.setBooleans2D(entry.extractBooleanArray(), dimensions.extractIntArray());
                    } else {
                        value = new BooleanArrayValue(entry.extractBooleanArray(), dimensions.extractIntArray());
                    }
                }
                break;
            case 20:
                if (dimensions == null) {
                    if (value != null) {
                        value.setBytes(entry.extractByteArray());
                    } else {
                        value = new ByteArrayValue(entry.extractByteArray());
                    }
                } else {
                    if (value != null) {
                        value.setBytes2D(entry.extractByteArray(), dimensions.extractIntArray());
                    } else {
                        value = new ByteArrayValue(entry.extractByteArray(), dimensions.extractIntArray());
                    }
                }
                break;
            case 30:
                if (dimensions == null) {
                    if (value != null) {
                        value.setShorts(entry.extractShortArray());
                    } else {
                        value = new ShortArrayValue(entry.extractShortArray());
                    }
                } else {
                    if (value != null) {
                        value.setShorts2D(entry.extractShortArray(), dimensions.extractIntArray());
                    } else {
                        value = new ShortArrayValue(entry.extractShortArray(), dimensions.extractIntArray());
                    }
                }
                break;
            case 40:
                if (dimensions == null) {
                    if (value != null) {
                        value.setInts(entry.extractIntArray());
                    } else {
                        value = new IntArrayValue(entry.extractIntArray());
                    }
                } else {
                    if (value != null) {
                        value.setInts2D(entry.extractIntArray(), dimensions.extractIntArray());
                    } else {
                        value = new IntArrayValue(entry.extractIntArray(), dimensions.extractIntArray());
                    }
                }
                break;
            case 50:
                if (dimensions == null) {
                    if (value != null) {
                        value.setLongs(entry.extractLongArray());
                    } else {
                        value = new LongArrayValue(entry.extractLongArray());
                    }
                } else {
                    if (value != null) {
                        value.setLongs2D(entry.extractLongArray(), dimensions.extractIntArray());
                    } else {
                        value = new LongArrayValue(entry.extractLongArray(), dimensions.extractIntArray());
                    }
                }
                break;
            case 60:
                if (dimensions == null) {
                    if (value != null) {
                        value.setFloats(entry.extractFloatArray());
                    } else {
                        value = new FloatArrayValue(entry.extractFloatArray());
                    }
                } else {
                    if (value != null) {
                        value.setFloats2D(entry.extractFloatArray(), dimensions.extractIntArray());
                    } else {
                        value = new FloatArrayValue(entry.extractFloatArray(), dimensions.extractIntArray());
                    }
                }
                break;
            case 70:
                if (dimensions == null) {
                    if (value != null) {
                        value.setDoubles(entry.extractDoubleArray());
                    } else {
                        value = new DoubleArrayValue(entry.extractDoubleArray());
                    }
                } else {
                    if (value != null) {
                        value.setDoubles2D(entry.extractDoubleArray(), dimensions.extractIntArray());
                    } else {
                        value = new DoubleArrayValue(entry.extractDoubleArray(), dimensions.extractIntArray());
                    }
                }
                break;
            case 80:
                if (dimensions == null) {
                    if (value != null) {
                        value.setStrings(entry.extractStringArray());
                    } else {
                        value = new StringArrayValue(entry.extractStringArray());
                    }
                } else {
                    if (value != null) {
                        value.setStrings2D(entry.extractStringArray(), dimensions.extractIntArray());
                    } else {
                        value = new StringArrayValue(entry.extractStringArray(), dimensions.extractIntArray());
                    }
                }
                break;
            default:
                String msg = "Unknown data type " + entry.getValueType() + " for " + parameterName + "#" + tag;
                LOGGER.error(msg);
                throw new ValueConversionException(msg);
            }

            // The descriptor is applied last, even when it did not set the type, so its settings
            // act on the filled value.
            if (descriptor != null) {
                value.initializeWithDescriptor(descriptor);
            }

            return value;
        } catch (TypeMismatch e) {
            LOGGER.error(e.getMessage(), e);
            throw new ValueConversionException(e.getMessage());
        }
    }

}
