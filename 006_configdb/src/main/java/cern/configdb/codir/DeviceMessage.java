package cern.configdb.codir;

import cern.configdb.ServiceLocator;
import cern.configdb.service.DeviceMessageService;

import java.sql.SQLException;

/**
 * DeviceMessage defines a class to deal with device messages
 * (Priority and text).
 */
public final class DeviceMessage extends DirectoryItem {

	private static final long serialVersionUID = 3722019011298625708L;

	/**
	 * Predefined Message to declare, that no message has been filled from
	 * the database.
	 */
	public static final DeviceMessage MESSAGE_NONE = new DeviceMessage("-", Enum.PRIO_MESSAGE, 0, -1);

	private String label;
	private long labelMask = 0;
	private long labelValue = 0;
	private int level;
	private int messno;
	private String category = "-";
	private int longLength = 0;
	private boolean initialized = false;
	/**
	 * Never set by the builder constructor, so every built message keeps PRIO_MESSAGE and reports
	 * colour NONE and priority "MESSAGE".
	 */
	short prio = Enum.PRIO_MESSAGE;
	
	/**
	 * Collects the values a DeviceMessage is built from. Fields left unset keep their defaults: 0
	 * for numbers, "-" for category and description, null for the label.
	 */
	public static class DeviceMessageBuilder {

		private String label;
		private long labelMask = 0;
		private long labelValue = 0;
		private int level;
		private int messno;
		private String category = "-";
		private int longLength = 0;
		private String description = "-";

		public String getLabel() {
			return this.label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		
		public long getLabelMask() {
			return this.labelMask;
		}
		public void setLabelMask(long labelMask) {
			this.labelMask = labelMask;
		}

		public long getLabelValue() {
			return this.labelValue;
		}
		public void setLabelValue(long labelValue) {
			this.labelValue = labelValue;
		}

		public int getLevel() {
			return this.level;
		}
		public void setLevel(int level) {
			this.level = level;
		}

		public int getMessno() {
			return this.messno;
		}
		public void setMessno(int messno) {
			this.messno = messno;
		}

		public String getCategory() {
			return this.category;
		}
		public void setCategory(String category) {
			this.category = category;
		}
		public int getLongLength() {
			return this.longLength;
		}
		public void setLongLength(int longLength) {
			this.longLength = longLength;
		}
		public DeviceMessage build() {
			return new DeviceMessage(this);
		}
		public String getDescription() {
			return this.description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
	}

	/**
	 * Used for MESSAGE_NONE. Level and messno stay 0 here.
	 */
	DeviceMessage(String label, short prio, long labelMask, long labelValue) {
		this.label = label;
		this.prio = prio;
		this.labelMask = labelMask;
		this.labelValue = labelValue;
	}

	/**
	 * Priority is not taken from the builder, so prio stays PRIO_MESSAGE. The description is, so
	 * that initialize() can load it from the message the service builds.
	 */
	DeviceMessage (DeviceMessageBuilder builder) {
		this.label = builder.getLabel();
		this.description = builder.getDescription();
		this.labelMask = builder.getLabelMask();
		this.labelValue= builder.getLabelValue();
		this.level = builder.getLevel();
		this.messno = builder.getMessno();
		this.category = builder.getCategory();
		this.longLength = builder.getLongLength();
	}

	/**
	 * The data is read from the database at the very first request for the message
	 * data (info, short message, long message...).
	 * @throws BadConnectionException if the database access fails with an SQL error.
	 */
	private void initialize() throws NoSuchDataException, BadConnectionException {

		// Only a successful load sets the flag. After a failure, every later call queries the
		// service again.
		if (initialized) {
			return;
		}
		try {
			// Looks up by level and messno only. Only description, category and longLength are
			// copied from the result; label, mask, value and prio keep their own values.
			final DeviceMessage dm = ServiceLocator.getService(DeviceMessageService.class).getDeviceMessage(this.level, this.messno);
			// Thrown inside the try and passed on to the caller by the first catch clause below.
			if (dm == null) {
				throw new NoSuchDataException("DeviceMessage " + this.level + "/" + this.messno
						+ " not found");
			}
			this.description = dm.description;
			this.category = dm.category;
			this.longLength = dm.longLength;
			this.identifier = "XXX/" + this.level + "/" + this.messno;

			// Set last, so a failure in any step above leaves the message uninitialized.
			initialized = true;
		} catch (NoSuchDataException e) {
			throw e;
		} catch (RuntimeException e) {
			// A RuntimeException caused by an SQLException leaves this method as the
			// BadConnectionException thrown by sqlError. Any other RuntimeException is passed
			// on as it is, and the message stays uninitialized.
			if (e.getCause() instanceof SQLException) {
				DirUtil.sqlError("DeviceMessage.initialize", e);
			}
			throw e;
		} catch (Exception e1) {
			// swallow this exception
		}
	}

	/**
	 * Placeholder for a lookup by class name and label; always returns <code>null</code>.
	 */
	public static DeviceMessage getDeviceMessage(String className, String label) {
		return null;
	}

	/**
	 * Returns the db label of device message.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the label mask of the device message.
	 */
	public long getLabelMask() {
		return labelMask;
	}

	/**
	 * Returns the label value of the device message.
	 */
	public long getLabelValue() {
		return labelValue;
	}

	/**
	 * Returns the priority of the device message.
	 */
	public short getPrio() {
		return prio;
	}

	/**
	 * The representative colour code of the device message, derived from the priority.
	 * Default is <code>COLOR_NONE</code>.
	 */
	public short getColor() {
		// Mapping: prio 2 is ON, 3 to 4 OFF, 5 WARNING and 6 to 9 ERROR. Prio 0, prio 1 and any
		// other value get NONE. The ranges rely on the Enum constants being contiguous.
		if (prio == Enum.PRIO_STATUS1) {
			return Enum.COLOR_ON;
		} else if (prio >= Enum.PRIO_STATUS2 && prio <= Enum.PRIO_STATUS3) {
			return Enum.COLOR_OFF;
		} else if (prio == Enum.PRIO_WARNING) {
			return Enum.COLOR_WARNING;
		} else if (prio >= Enum.PRIO_INTERLOCK && prio <= Enum.PRIO_FAULT3) {
			return Enum.COLOR_ERROR;
		} else {
			return Enum.COLOR_NONE;
		}
	}

	/**
	 * The user readable description of <code>getPrio()</code>.
	 */
	public String getPriority() {
		// Several priorities share one text. PRIO_MESSAGE and any unlisted value give "MESSAGE".
		switch (prio) {
		case Enum.PRIO_VALUE:
			return "VALUE";
		case Enum.PRIO_STATUS1:
			return "STATUS";
		case Enum.PRIO_STATUS2:
			return "STATUS";
		case Enum.PRIO_STATUS3:
			return "STATUS";
		case Enum.PRIO_WARNING:
			return "WARNING";
		case Enum.PRIO_INTERLOCK:
			return "INTERLOCK";
		case Enum.PRIO_FAULT1:
			return "FAULT";
		case Enum.PRIO_FAULT2:
			return "FAULT";
		case Enum.PRIO_FAULT3:
			return "FAULT";
		default:
			return "MESSAGE";
		}
	}

	/**
	 * Returns the short text which will be shown to the user, in all normal
	 * situations. If the description is "-", the label is returned instead.
	 */
	public String getShortMessage() {
		try {
			initialize();
		}
		catch (Exception e) {
			// swallow this exception
		}
		// If loading failed or the stored description is "-", the label is returned instead, which
		// is null for a builder that never set one.
		if (description.equals("-"))
			return getLabel();
		return description;
	}

	/**
	 * Returns an (optional) additional longer text; currently always "-".
	 */
	public String getLongMessage() {
		return "-";
	}

	/**
	 * Returns <code>TRUE</code> if the message has a long text length greater than zero.
	 */
	public boolean isLongMessage() {
		try {
			initialize();
		}
		catch (Exception e) {
			// swallow this exception
		}
		// If loading failed, this uses the builder's longLength, which is 0 by default.
		return longLength > 0;
	}

	/**Returns all information about the device message description, or the
	 * exception text if the message could not be read.
	 */
	public String getInfo(boolean all) {
		try {
			initialize();
		}
		catch (Exception e) {
			// Any failure to load the message, including a message that was not found, is
			// reported here.
			return "Exception for message " + level + "/" + messno + "\n" + e;
		}

		final StringBuffer buf = new StringBuffer();
		// The first line is the description cut at its first '.', or to 119 characters. The
		// ShortMessage line prints it in full. The all flag is ignored.
		buf.append(DirUtil.breakString(description));
		buf.append("\nCategory     = " + category);
		buf.append("\nLongLength   = " + longLength);
		buf.append("\nMessageLevel = " + level);
		buf.append("\nMessageNumber= " + messno);
		buf.append("\nShortMessage = " + description);
		return buf.toString();
	}

	/**
	 * Checks priority, mask, value and label for equality.
	 */
	public boolean equals(DeviceMessage item) {
		if (item != null) {
			// Overloads rather than overrides Object.equals, so hash-based collections still
			// compare by identity. Description, identifier, level and messno are not compared, and
			// this label must be non-null.
			return prio == item.prio
					&& labelMask == item.labelMask
					&& labelValue == item.labelValue
					&& label.equals(item.label);
		}
		else {
			return false;
		}
	}

	/**
	 * Returns a textual representation of the message, like 
	 * <code>"Label=xxx, Prio=1, Mask=XXXX, Value=YYYY"</code>.
	 */
	public String toString() {
		final StringBuffer buf = new StringBuffer();
		buf.append("Label=");
		buf.append(label);
		buf.append(", Prio=");
		buf.append(prio);
		buf.append(", Mask=");
		// The cast keeps only the low 32 bits. A mask of 0x1000000FF prints as "FF", and the -1
		// value of MESSAGE_NONE prints as "FFFFFFFF".
		buf.append(Integer.toHexString((int) labelMask).toUpperCase());
		buf.append(", Value=");
		buf.append(Integer.toHexString((int) labelValue).toUpperCase());
		return buf.toString();
	}

	public boolean isEmptyMessage() {
		return false;
	}
}
