/*
 * Orders record store entries by the jnro value of the EventRecord decoded from each byte array,
 * comparing them as numbers.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

public final class RecordIdComparator implements RecordComparator {

	private int n1 = 0;

	private int n2 = 0;

	private EventRecord eventRecord = new EventRecord();

	private int ret = 0;

	public final int compare(byte[] rec1, byte[] rec2) {

		try {
			// If a record fails to decode, n1 or n2 keeps its value from the previous call, since
			// the fields and the shared EventRecord persist between calls.
			eventRecord.fromBytes(rec1);
			// The order numbers are compared as numbers, so 9 sorts before 10.
			n1 = eventRecord.jnro;
		} catch (Exception e) {
		}

		try {
			eventRecord.fromBytes(rec2);
			n2 = eventRecord.jnro;
		} catch (Exception e) {
		}

		ret = n1 < n2 ? -1 : n1 > n2 ? 1 : 0;

		return ret > 0 ? RecordComparator.FOLLOWS : ret < 0 ? RecordComparator.PRECEDES : RecordComparator.EQUIVALENT;
	}
}
