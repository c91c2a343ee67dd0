package cern.configdb.ccm;

import java.io.Serializable;

/**
 * Data object of CCM menu management
 */
public class CcmMenuInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String menuItemText;

	/**
	 * @return the menuItemText
	 */
	public String getMenuItemText() {
		return menuItemText;
	}
	
	/**
	 * @param menuItem the menuItemText to set
	 */
	public void setMenuItemText(String menuItem) {
		// Text is stored as given; null and empty strings are accepted.
		this.menuItemText = menuItem;
	}

	@Override
	public String toString() {
		return "CcmMenuInfo [menuItemText=" + menuItemText + "]";
	}
	
}
