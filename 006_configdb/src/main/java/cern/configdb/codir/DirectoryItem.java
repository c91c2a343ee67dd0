package cern.configdb.codir;

import java.io.Serializable;

/**
 * The abstract class <code>DirectoryItem</code> is the super class of all
 * components of the directory structure.
 */
public abstract class DirectoryItem implements Serializable {
	private static final long serialVersionUID = -2306300715030766018L;

	/**
	 * Null until a subclass sets it. toString() returns it, so equals() and getInfo() see null
	 * before then.
	 */
	protected String identifier = null;

	/**
	 * The textual description of an item. Defaults to "-".
	 */
	protected String description = "-";

	protected DirectoryItem() {
	}

	/**
	 * Checks the equality of two directory items by comparing their string
	 * representations.
	 */
	public boolean equals(DirectoryItem item) {
		// Overload, not Object.equals. item must be non-null and have a non-null string form.
		return item.toString().equals(this.toString());
	}

	/**
	 * The textual description of an item, "-" if none has been set.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Dumps the identifier and the shortened description into a string.
	 * 
	 * @param all
	 *            not used here.
	 */
	public String getInfo(boolean all) {
		StringBuffer buf = new StringBuffer();
		// No separator is added: identifier "X" with description "foo" gives "Identifier=Xfoo".
		buf.append("Identifier=" + identifier);
		buf.append(DirUtil.breakString(description));
		return buf.toString();
	}

	/**
	 * Returns the identifier of the directory item.
	 */
	public String toString() {
		return identifier;
	}

}
