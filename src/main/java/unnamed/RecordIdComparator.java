package unnamed;

import javax.microedition.rms.RecordComparator;

public final class RecordIdComparator implements RecordComparator {

	private String s1 = "";

	private String s2 = "";

	private EventRecord eventRecord = new EventRecord();

	private int ret = 0;

	/**
	 * A record that fails to parse keeps the value from the previous comparison.
	 */
	public final int compare(byte[] rec1, byte[] rec2) {

		try {
			eventRecord.fromBytes(rec1);
			// sequenceNo is compared as decimal text, so 10 sorts before 9.
			s1 = (new Integer(eventRecord.jnro)).toString();
		} catch (Exception e) {
		}

		try {
			eventRecord.fromBytes(rec2);
			s2 = (new Integer(eventRecord.jnro)).toString();
		} catch (Exception e) {
		}

		ret = s1.compareTo(s2);

		return ret > 0 ? RecordComparator.FOLLOWS : ret < 0 ? RecordComparator.PRECEDES : RecordComparator.EQUIVALENT;
	}
}
