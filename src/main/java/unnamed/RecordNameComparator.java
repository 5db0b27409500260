/*
 * Orders record store entries by the registration number of each decoded CarRecord.
 * String.compareTo makes the order follow character codes, so it is case-sensitive.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

public final class RecordNameComparator implements RecordComparator {

	private String s1 = "";
	
	private String s2 = "";
	
	private CarRecord carRecord = new CarRecord();
	
	private int ret = 0;
	
	public final int compare(byte[] rec1, byte[] rec2) {
		
		// If decoding fails, s1 or s2 keeps its value from the previous call, or the empty string
		// on the first call.
		try {
			carRecord.fromBytes(rec1);
			s1 = carRecord.registrationNo;
		} catch (Exception e) {}
		
		try {
			carRecord.fromBytes(rec2);
			s2 = carRecord.registrationNo;
		} catch (Exception e) {}
		
		ret = s1.compareTo(s2);
		
		return ret > 0 ? RecordComparator.FOLLOWS
				: ret < 0 ? RecordComparator.PRECEDES
						: RecordComparator.EQUIVALENT;
	}
}
