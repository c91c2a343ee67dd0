package cern.japc.spi.value;

/**
 * A domain-specific representation of a generic JAPC enumeration item.
 */
public class EnumItemData {
	private final long code;
	private final String string;
	
	/**
	 * Neither value is validated. A null string prints as "null" followed by the code.
	 */
	public EnumItemData(long code, String string) {
		this.code = code;
		this.string = string;
	}

	public long getCode() {
		return code;
	}

	public String getString() {
		return string;
	}
	
	@Override
	public String toString() {
		return string + "(" + code + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
