package cern.configdb.codir;

/**
 * Constant holder with stored short codes. Changing a value changes its meaning for stored data
 * and for DeviceMessage.getColor(), whose ranges rely on PRIO_STATUS2 to PRIO_STATUS3 and
 * PRIO_INTERLOCK to PRIO_FAULT3 being consecutive. Inside this package the simple name Enum refers
 * to this class, not java.lang.Enum.
 */
public final class Enum {

    // Access enum
    /** Marker for unknow access property */
    public static final short ACCESS_UNKNOWN = 0;
    /** Property can only be accessed during INIT state */
    public static final short ACCESS_INIT = 1;
    /** The access takes place during a specific offset within the cycle */
    public static final short ACCESS_CYCLIC = 2;
    /** The property is a status property with no requirements */
    public static final short ACCESS_NONE = 3;

    // Checktypes
    /** Marker for unknown check type */
    public static final short CHECK_NONE = 0;
    /** Exact match of requested and old value */
    public static final short CHECK_EXACT = 1;
    /** Tolerance scaling */
    public static final short CHECK_SCAL = 2;
    /** Absolute tolerance */
    public static final short CHECK_ABS = 3;
    /** Degree modulo 360 absolute value */
    public static final short CHECK_ABS360 = 4;
    /** Relative tolerance */
    public static final short CHECK_REL = 5;
    /** Absolute and relative tolerance */
    public static final short CHECK_ABSREL = 6;
    /** Mode 7 check */
    public static final short CHECK_MODE7 = 7;
    /** Check the associated status property */
    public static final short CHECK_ASSOC_STATUS = 8;
    
    // Implementationtypes
    /** Marker for unknown type */
    public static final short IMPLEM_NONE = 0;
    /** FESA implementation */
    public static final short IMPLEM_FESA = 1;
    /** Global Manager implementation */
    public static final short IMPLEM_GM = 2;
    /** SLEQP implementation */
    public static final short IMPLEM_SLEQP = 3;
    /** Biscoto implementation */
    public static final short IMPLEM_BISCOTO = 4;
    /** Device is implemented in hardware */
    public static final short IMPLEM_HARDWARE = 5;
    /** Virtual device */
    public static final short IMPLEM_VIRTUAL = 6;
    /** Other implementation */
    public static final short IMPLEM_OTHER = 9;

    // Basic datatypes
    /** Marker for unknown basic type */
    public static final short TYPE_UNKNOWN = 0;
    /** Generic byte */
    public static final short TYPE_BYTE = 1;
    /** Standard short */
    public static final short TYPE_SHORT = 2;
    /** Standard integer */
    public static final short TYPE_INT = 3;
    /** Standard long */
    public static final short TYPE_LONG = 4;
    /** Standard float */
    public static final short TYPE_FLOAT = 5;
    /** Standard double */
    public static final short TYPE_DOUBLE = 6;
    /** Standard character */
    public static final short TYPE_CHAR = 10;


    /** Standard boolean */
    public static final short TYPE_BOOLEAN = 11;
    /** Arbitrary length string */
    public static final short TYPE_STRING = 12;
    /** MapParameter */
    public static final short TYPE_MAP = 13;
    /** DiscreteFunction */
    public static final short TYPE_DISCRETE_FUNCTION = 14;
    /** DiscreteFunctionList */
    public static final short TYPE_DISCRETE_FUNCTION_LIST = 15;
    /** Composite type containing various property instances */
    public static final short TYPE_COMPOSITE = 20;

    // Application program numbers
    /** Display program */
    public static final short PROG_DISPLAY = 1;
    /** Data logging */
    public static final short PROG_LOG = 2;
    /** Knob */
    public static final short PROG_KNOB = 4;
    /** Knob2 */
    public static final short PROG_KNOB2 = 5;
    /** Alarms */
    public static final short PROG_ALARMS = 6;


    // Attached device item types
    /** Marker for unknown item type */
    public static final short IO_ITEM_UNKNOWN = 0;
    /** Item is a reference to a device property */
    public static final short IO_ITEM_REF = 1;
    /** Item is a reference to a bit of a device property */
    public static final short IO_ITEM_BITREF = 2;
    /** Item itself is a property value */
    public static final short IO_ITEM_VALUE = 3;
    /** Item itself is a filter value on a composite property */
    public static final short IO_ITEM_FILTER = 4;
    
    
    // Message Priorities
    /** Marker for general message */
    public static final short PRIO_MESSAGE = 0;
    /** Message reports current value */
    public static final short PRIO_VALUE = 1;
    /** Detailed message, context dependent on implementation */
    public static final short PRIO_STATUS1 = 2;
    /** Detailed message, context dependent on implementation */
    public static final short PRIO_STATUS2 = 3;
    /** Detailed message, context dependent on implementation */
    public static final short PRIO_STATUS3 = 4;
    /** Warning */
    public static final short PRIO_WARNING = 5;
    /** Interlock raised */
    public static final short PRIO_INTERLOCK = 6;
    /** General fault */
    public static final short PRIO_FAULT1 = 7;
    /** General fault */
    public static final short PRIO_FAULT2 = 8;
    /** General fault */
    public static final short PRIO_FAULT3 = 9;

    // Message Colors
    /** No color */
    public static final short COLOR_NONE = 0;
    /** On */
    public static final short COLOR_ON = 2;
    /** Off */
    public static final short COLOR_OFF = 4;
    /** Warning */
    public static final short COLOR_WARNING = 5;
    /** Error */
    public static final short COLOR_ERROR = 7;

    // PPM flag values
    /** Generic yes value marker */
    public static final String PPMFLAG_YES = "Y";
    /** Generic no value marker */
    public static final String PPMFLAG_NO = "N";
    /** Generic all value marker */
    public static final String PPMFLAG_ALL = "ALL";



    /**
     * Maps a short implementation constant value to the corresponding
     * implementation name string.
     */
    public static String getImplementationString(short type_enum) {
        String str;

        // Names are padded to 10 characters for column output. IMPLEM_VIRTUAL has no case of its
        // own and gives "NONE      ", as do unknown values.
        switch (type_enum) {
            case IMPLEM_FESA:
                str = "FESA      ";
                break;
            case IMPLEM_GM:
                str = "GM        ";
                break;
            case IMPLEM_SLEQP:
                str = "SLEQP     ";
                break;
            case IMPLEM_BISCOTO:
                str = "BISCOTO   ";
                break;
            case IMPLEM_HARDWARE:
                str = "HARDWARE  ";
                break;
            case IMPLEM_OTHER:
                str = "OTHER     ";
                break;
            case IMPLEM_NONE:
            default:
                str = "NONE      ";
                break;
        }

        return (str);
    }

    /**
     * Maps a short type constant value to the corresponding type name string.
     */
    public static String getTypeString(short type_enum) {
        String str;
        // Names are padded to 10 characters, except the two discrete-function names, which are
        // longer and unpadded. TYPE_UNKNOWN and unlisted values give "UNKNOWN   ".
        switch (type_enum) {
            case TYPE_BYTE:
                str = "BYTE      ";
                break;
            case TYPE_SHORT:
                str = "SHORT     ";
                break;
            case TYPE_INT:
                str = "INT       ";
                break;
            case TYPE_LONG:
                str = "LONG      ";
                break;
            case TYPE_CHAR:
                str = "CHAR      ";
                break;
            case TYPE_FLOAT:
                str = "FLOAT     ";
                break;
            case TYPE_DOUBLE:
                str = "DOUBLE    ";
                break;
            case TYPE_BOOLEAN:
                str = "BOOLEAN   ";
                break;
            case TYPE_STRING:
                str = "STRING    ";
                break;
            case TYPE_DISCRETE_FUNCTION:
	            str = "DISCRETE_FUNCTION";
	            break;
            case TYPE_DISCRETE_FUNCTION_LIST:
	            str = "DISCRETE_FUNCTION_LIST";
	            break;
            case TYPE_MAP:
                str = "MAP       ";
                break;
            case TYPE_COMPOSITE:
                str = "COMPOSITE ";
                break;
            case TYPE_UNKNOWN:
            default:
                str = "UNKNOWN   ";
                break;
        }
        return (str);
    }
}
