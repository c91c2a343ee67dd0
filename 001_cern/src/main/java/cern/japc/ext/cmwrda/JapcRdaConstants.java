package cern.japc.ext.cmwrda;

/**
 * 
 * Constants for JAPC-related properties and field names.
 *  
 */
public interface JapcRdaConstants {

	/**
	 * The name of the field DATUM is stored at. This holds the
	 * datum's value(s).
	 */
	public static final String DEFAULT_VALUE_TAG = "value";

	/**
	 * At this field AcqStamp is returned. 
	 */
	public static final String ACQ_STAMP_TAG = "acqStamp";

	/**
	 * The name of the field where the double typed timestamp is stored at.
	 */
	public static final String TIMESTAMP_DOUBLE_TAG = "timestamp";
 
	/**
	 * The name of the field where the timestamp is stored at.
	 */
	public static final String TIMESTAMP_TAG = "timeStamp";
	
	/**
	 * The name of the array field of timestamps.
	 */	
	public static final String TIMESTAMP_ARRAY_TAG = "TimeStamp";
	
	/**
	 * The name of the field where the timestamp in nanoseconds is stored at.
	 */
	public static final String TIMENANO_TAG = "timeNano";
	
	/**
	 * At this field CycleStamp is returned. 
	 */
	public static final String CYCLE_STAMP_TAG = "cycleStamp";
	
	/**
	 * At this field the cycle ID is returned. 
	 */
	public static final String CYCLEID_TAG = "cycleId";
	
	/**
	 * An field ID for scNumber.
	 */
	public static final String SC_NUMBER_TAG = "scNumber";
	
	/**
	 * An field ID for cycleName.
	 */
	public static final String CYCLE_NAME_TAG = "cycleName";
	
	/**
	 * An field ID for updateFlags.
	 */
	public static final String UPDATE_FLAGS_TAG = "updateFlags";
	
	/**
	 * Suffix for the maximal field.
	 */
	public static final String MAX_SUFFIX = "_max";
	
	/**
	 * Suffix for the minimal field.
	 */
	public static final String MIN_SUFFIX = "_min";
	
	/**
	 * Suffix for the status field.
	 */
	public static final String STATUS_SUFFIX = "_status";
	
	/**
	 * Suffix for the units field.
	 */
	public static final String UNITS_SUFFIX = "_units";
	
	/**
	 * Prefix for the dim_* fields
	 */
	public static final String DIM_PREFIX = "dim_";
	
}
