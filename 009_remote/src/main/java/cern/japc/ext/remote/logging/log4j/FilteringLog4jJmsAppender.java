package cern.japc.ext.remote.logging.log4j;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Filtering (set-per-writer) version of a Log4j log appender. The filtering is based on information contained in the
 * log message.
 */

public class FilteringLog4jJmsAppender extends BasicLog4jJmsAppender {

	private final String filterRegexp;

	FilteringLog4jJmsAppender(final String destLogName, final String filterRegexp) {

		jmsLogger.setDestLogName(destLogName);

		this.filterRegexp = filterRegexp;

		// Configure a filter
		CustomFilter f = new CustomFilter();
		f.setFilterParameters(filterRegexp);
		addFilter(f);
	}

	/**
	 * @return A string describing <i>this</i> logging appender.
	 */
	public String toString() {
		return "[" + jmsLogger.getServerId() + "] " + jmsLogger.getDestLogName() + "(" + filterRegexp + ")";
	}

	/**
	 * Filter for selecting the logs to be directed to this appender: filters may be specific to "writers".
	 */

	static class CustomFilter extends Filter {
		private String nameRegexp;

		private final Layout layout = new PatternLayout("%m");

		/**
		 * Set the filter parameters.
		 * 
		 * @param nameRegexp
		 *            A regular expression to filter log messages on.
		 */
		public void setFilterParameters(String nameRegexp) {
			this.nameRegexp = nameRegexp;
		}

		@Override
		public int decide(LoggingEvent event) {

			if (layout.format(event).matches(nameRegexp)) {
				return Filter.ACCEPT;
			} else {
				return Filter.DENY;
			}
		}
	}

}
