/*
 * Orders record store records by the fuel string each one decodes to, using one reused FuelType.
 * s1 and s2 are fields, so they keep their values from one call to the next.
 */
package unnamed;

import javax.microedition.rms.RecordComparator;

/**
 * Compares two records by their string key.
 */
public final class RecordKeyComparator implements RecordComparator {

    private String s1;
    private String s2;
    private int result;
    private FuelType record;

    public RecordKeyComparator() {
        s1 = "";
        s2 = "";
        record = new FuelType();
        result = 0;
    }

    public final int compare(final byte[] rec1, final byte[] rec2) {
        try {
            record.fromBytes(rec1);
            s1 = record.fuel;
        } catch (Exception error) {
            // Ignored; the previous key is compared.
        }
        try {
            record.fromBytes(rec2);
            s2 = record.fuel;
        } catch (Exception error) {
            // Ignored; the previous key is compared.
        }
        // Example: s1 "B" and s2 "A" give a positive result, so FOLLOWS puts rec1 after rec2.
        // Equal strings give EQUIVALENT.
        result = s1.compareTo(s2);
        if (result > 0) {
            return RecordComparator.FOLLOWS;
        } else if (result < 0) {
            return RecordComparator.PRECEDES;
        }
        return RecordComparator.EQUIVALENT;
    }
}
