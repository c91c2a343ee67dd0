package cern.japc.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diagnostic trace of the extensions. The level is a bit set read from the system property
 * {@value #TRACE_LEVEL_PROPERTY} (default 0, no trace); the extensions use 1 for subscriptions,
 * 2 for values received, 4 for values set and 8 for parameter life cycle.
 */
public class DiagTrace {

	public static final String TRACE_LEVEL_PROPERTY = "japc.trace.level";

	private static final Logger LOGGER = LoggerFactory.getLogger(DiagTrace.class);

	private static final int TRACE_LEVEL = Integer.getInteger(TRACE_LEVEL_PROPERTY, 0);

	public static int getTraceLevel() {
		return TRACE_LEVEL;
	}

	/**
	 * Logs the message at info level, tagged with its trace bit.
	 */
	public static void displayTrace(int level, String message) {
		LOGGER.info("[" + level + "] " + message);
	}
}
