package cern.japc.ext.cmwrda;

import cern.accsoft.security.rba.RBAToken;
import cern.cmw.Data;
import cern.cmw.TypeMismatch;
import cern.cmw.rda.client.RDAService;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.rba.util.lookup.RbaTokenLookup;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class JapcRdaUtils {

	/**
	 * Bit 0 marks the first update and bit 1 an immediate update. For example, flags 3 set both,
	 * and flags 2 sets only the immediate update.
	 */
	private static final int UPDATE_FLAGS_FIRSTUPDATE_MASK      = 1;
	private static final int UPDATE_FLAGS_IMMEDIATEUPDATE_MASK  = 1<<1;
	private static final PrefixSuffixComparator PREFIX_SUFFIX_COMPARATOR = new PrefixSuffixComparator();

	/**
	 * If a RBA token is available in the current execution context
	 * this method adds it as an RBA token to the given data context and returns it. If no RBA token is available
	 * then this simply returns the parameter.
	 * 
	 * @param ctx	data context where token should be added.
	 * @return		data context original data context or new one created if needed with added RBA token.
	 */
	public static Data setRbaToken(Data ctx) {

		// The result may be the same object, a new Data, or null when ctx is null and no token is
		// found.
		Data context = ctx;

		RBAToken rbaToken = RbaTokenLookup.findMiddleTierRbaToken(); 

		if(rbaToken != null) { 

			if (context == null) { 
				context = new Data();
			}
			// The Data returned by addTokenToCtx is used, not the one passed in.
			context = RDAService.addTokenToCtx(context, rbaToken.getEncoded());
		}

		return context;

	}

	public static Data createContextData(Selector selector) {

		// A null selector or a selector without a data filter gives no filter context; only the
		// token, if any, is added.
		ParameterValue filter = selector == null ? null : selector.getDataFilter();
		Data ctx = filter == null ? null : DataTranslator.createDataForDataFilter(filter);
		ctx = JapcRdaUtils.setRbaToken(ctx);
		return ctx;

	}


	public static String convertSelectorAsString(Selector selector) {
		if (selector == null) {
			return "";
		}
		else if (selector.getId()==null) {
			return "";
		}
		//A selector ending in ".ALL" (or just "ALL") is sent as no selector at all.
		else {
			// The comparison is case-insensitive, so "all" and "x.All" also become "". Other ids
			// are returned in their original case.
			String selectorString = selector.getId().toUpperCase();
			if(selectorString.endsWith(".ALL") || "ALL".equals(selectorString)) {
				return "";
			}
		}
		return selector.getId();
	}

	/**
	 * A missing or non-int field yields 0, meaning no flags are set.
	 */
	public static int readUpdateFlags(Data data) {
		if ( data.contains(JapcRdaConstants.UPDATE_FLAGS_TAG) ) {
			try {
				int updateFlags = data.get(JapcRdaConstants.UPDATE_FLAGS_TAG).extractInt();
				return updateFlags;
			} catch (TypeMismatch e) {
				return 0;
			}
		}
		return 0;
	}
	
	public static boolean isImmediateUpdateFlag(int updateFlags) {
		return (updateFlags & UPDATE_FLAGS_IMMEDIATEUPDATE_MASK) != 0;
	}
	
	public static boolean isFirstUpdateFlag(int updateFlags) {
		return (updateFlags & UPDATE_FLAGS_FIRSTUPDATE_MASK) != 0;
	}

	/**
	 * Extracts the names of the meta fields (these are metadata (scaling info, headers etc) that are added to data)
	 * from given array of all field names.
	 * @param allFieldNames	names of all fields of the data
	 * @return				the names among them that are meta fields
	 */
	public static Collection<String> getMetaFieldNames(String[] allFieldNames) {
		// Header tags and "dim_" fields are always meta. A suffixed field counts only if its base
		// field exists: "current_min" is meta when "current" is present, but not otherwise.
		Set<String> metaFieldNames = new HashSet<String>();
		Set<String> allFieldNamesSet = new HashSet<String>(Arrays.asList(allFieldNames));
		for (String fieldName : allFieldNames) {
			if (isHeaderTag(fieldName)) {
				metaFieldNames.add(fieldName);
			} else if (fieldName.startsWith(JapcRdaConstants.DIM_PREFIX)) {
				metaFieldNames.add(fieldName);
			} else if (fieldName.endsWith(JapcRdaConstants.MIN_SUFFIX)) {
				if (allFieldNamesSet.contains(fieldName.substring(0, fieldName.length() - JapcRdaConstants.MIN_SUFFIX.length()))) {
					metaFieldNames.add(fieldName);
				}
			} else if (fieldName.endsWith(JapcRdaConstants.MAX_SUFFIX)) {
				if (allFieldNamesSet.contains(fieldName.substring(0, fieldName.length() - JapcRdaConstants.MAX_SUFFIX.length()))) {
					metaFieldNames.add(fieldName);
				}
			} else if (fieldName.endsWith(JapcRdaConstants.STATUS_SUFFIX)) {
				if (allFieldNamesSet.contains(fieldName.substring(0, fieldName.length() - JapcRdaConstants.STATUS_SUFFIX.length()))) {
					metaFieldNames.add(fieldName);
				}
			} else if (fieldName.endsWith(JapcRdaConstants.UNITS_SUFFIX)) {
				if (allFieldNamesSet.contains(fieldName.substring(0, fieldName.length() - JapcRdaConstants.UNITS_SUFFIX.length()))) {
					metaFieldNames.add(fieldName);
				}

			}
		}
		return metaFieldNames;
	}

	static boolean isHeaderTag(String tag) {
		if (JapcRdaConstants.TIMESTAMP_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.TIMESTAMP_DOUBLE_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.TIMESTAMP_ARRAY_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.TIMENANO_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.ACQ_STAMP_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.CYCLE_STAMP_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.CYCLEID_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.CYCLE_NAME_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.SC_NUMBER_TAG.equals(tag)) {
			return true;
		}
		if (JapcRdaConstants.UPDATE_FLAGS_TAG.equals(tag)) { 
			return true;
		}
		return false;
	}

	/**
	 * This sorts the given array of data tags in place so that "dim_*" fields come first and the
	 * minimum, maximum, status and units metadata fields always come after any other field.
	 * 
	 * @param dataTags	the field names to sort
	 * @return			the same array, sorted
	 */
	static String[] sortDataTagsForReading(String[] dataTags) {
		// Arrays.sort on objects is stable, so fields of equal weight keep their original relative
		// order.
		Arrays.sort(dataTags, PREFIX_SUFFIX_COMPARATOR);
		return dataTags;
	}

	/**
	 * Weight -1 goes to "dim_" fields, +1 to names with a min, max, status or units suffix, and 0
	 * to the rest. Only these weights are compared. Unlike getMetaFieldNames, a suffix counts here
	 * even if no base field exists.
	 */
	static class PrefixSuffixComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {
			int weight1 = 0;
			int weight2 = 0;

			if (o1.startsWith(JapcRdaConstants.DIM_PREFIX)) {
				weight1 = -1;
			} else if (o1.endsWith(JapcRdaConstants.MAX_SUFFIX) || o1.endsWith(JapcRdaConstants.MIN_SUFFIX) || o1.endsWith(JapcRdaConstants.STATUS_SUFFIX) || o1.endsWith(JapcRdaConstants.UNITS_SUFFIX)) {
				weight1 = 1;
			} 

			if (o2.startsWith(JapcRdaConstants.DIM_PREFIX)) {
				weight2 = -1;
			} else if (o2.endsWith(JapcRdaConstants.MAX_SUFFIX) || o2.endsWith(JapcRdaConstants.MIN_SUFFIX) || o2.endsWith(JapcRdaConstants.STATUS_SUFFIX) || o2.endsWith(JapcRdaConstants.UNITS_SUFFIX)) {
				weight2 = 1;
			}

			if (weight1 < weight2) {
				return -1;
			} else if (weight1 > weight2) {  
				return 1;
			} else {
				return 0;
			}
		}

	}

}
