package cern.configdb.codir;

public class TreatmentCodeParser {
	
	static final int UNDEFINED_TRM_VAL = -1;
	
// A treatment code can be given as hexadecimal ("0x000001"), as decimal ("1")
// or as a comma separated list of decimal values ("6,2,1"), of which only the
// first value is used.

	/**
	 * Transform formats : hexadecimal '0x000001' , decimal '1', etc...
	 * to the integer value.
	 * @param trm the treatment code
	 * @return integer
	 */
	static int parseTrm(String trm) {
		// Empty input gives 0, and unparsable input stays -1. A null trm throws
		// NullPointerException, because equals runs outside the try.
		int trmVal = UNDEFINED_TRM_VAL;
		
		if (trm.equals("") ) {
			trmVal = 0;
		}
		else {
			try {
				if (trm.indexOf("0x")!=-1) {
					// "0x" may appear anywhere in the string; parsing starts after the first 'x',
					// e.g. "0x000010" gives 16. Values above 0x7FFFFFFF do not fit an int and stay
					// -1.
					trmVal = Integer.parseInt( trm.substring(  trm.indexOf('x')+1 ), 16 );
				}
				else {
					//trm (1 or more) can be separated by ',' ; use split
					String[] trmArray = trm.split("\\,");
					if (trmArray[0]!=null)
						trmVal = Integer.parseInt(trmArray[0].trim());
				}
			}
			catch (Exception e) {
				// unparsable codes stay undefined
			}
		}
			
		return trmVal;
	}
}
