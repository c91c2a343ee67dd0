/*
 * Publishes log4j events over JMS like its parent, but on a topic named from the server id plus
 * the group id, and only for events whose message matches a regular expression. The constructor
 * sets both ids before activateOptions, so the parent keeps the given server id instead of looking
 * one up, and then attaches the matching filter.
 */
package cern.japc.ext.remote.log4j.loggingmanager.impl;

import java.io.Serializable;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This appender will filter out the messages. Publishing will be done only
 * for messages which match the given pattern.
 */
public class CustomAppender extends SimpleJmsAppender implements Serializable {
	/**
	 * For Serialization.
	 */
	private static final long serialVersionUID = 1682551671404118340L;

	private final String filterDescription;

	private String groupId;

	public CustomAppender(String appenderServerId, String appenderGroupId, String nameRegexp) {
		super();
		setGroupId(appenderGroupId);
		setServerId(appenderServerId);
		// The name is serverId.groupId, for example srv1.g2, and LoggingManagerImpl.removeAppender
		// looks the appender up by it.
		setName(appenderServerId + '.' + appenderGroupId);
		activateOptions();
		CustomFilter f = new CustomFilter();
		f.setFilterParameters(nameRegexp);
		filterDescription = appenderServerId + ": " + nameRegexp;
		addFilter(f);
	}

	@Override
	public String getTopicName() {
		return createTopicName(super.getServerId(), groupId);
	}

	/**
	 * A null group id gives the parent's name; otherwise, with no topic system property set, srv1
	 * and g2 give CERN.ACCSOFT.LOG4J.JMS.srv1.g2.
	 */
	public static String createTopicName(String serverId, String groupId) {
		if (groupId == null) {
			return SimpleJmsAppender.createTopicName(serverId);
		}
		return SimpleJmsAppender.createTopicName(serverId) + '.' + groupId;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return filterDescription;
	}

	/**
	 * defines a filter used for filtering the server-side messages, e.g.
	 * setting like blabla.*
	 */
	static class CustomFilter extends Filter {
		private String nameRegexp;

		private final Layout layout = new PatternLayout("%m");

		public void setFilterParameters(String nameRegexp) {
			this.nameRegexp = nameRegexp;
		}

		@Override
		public int decide(LoggingEvent event) {
			// Only the bare message from the %m pattern is tested, and String.matches needs the
			// whole text to match, so blabla.* accepts blabla-x but denies x-blabla.
			if (layout.format(event).matches(nameRegexp)) {
				return Filter.ACCEPT;
			}
			return Filter.DENY;
		}
	}
}
