/*
 * Holds parsed values as a list per key, so a key added several times keeps every value in arrival
 * order. addValue decodes two entities and appends the value. getValue looks a key up exactly,
 * then by suffix, and returns the indexed value or null. The typed getters parse the first value,
 * or the indexed one, and turn any failure, including a missing value, into 0 or false.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*Class for key-value records*/
public final class KeyValueStore {
    /**
     * Maps each key to a Vector of String values. A key is only put in together with its first
     * value, so no stored list is ever empty.
     */
    private Hashtable values = new Hashtable();

    public final void addValue(String key, String value) {
        Vector list;

        // Only &lt; and &gt; are decoded. For example, "a&lt;b&gt;" is stored as "a<b>", and other
        // entities stay as given.
        if(value.indexOf("&lt;") != -1) value = replaceAll(value, "&lt;", "<");
        if(value.indexOf("&gt;") != -1) value = replaceAll(value, "&gt;", ">");

        if(values.containsKey(key)) {
            (list = (Vector)values.get(key)).addElement(value);
            return;
        }

        values.put(key, (list = new Vector()));
        list.addElement(value);
    }

    public final String getValue(String key, int valueIndex) {
        // Falls back to the first key that ends with the given one. Hashtable enumeration order is
        // unspecified, so when several keys match, which one wins is not fixed.
        if(!values.containsKey(key)) key = findKeyEndingWith(key);

        Vector list;
        // An index past the end of the list, or a key that still matches nothing after the suffix
        // search, yields null.
        if(values.containsKey(key) && ((list = (Vector)values.get(key)) != null) && list.size() > valueIndex)
            return (String)list.elementAt(valueIndex);
        else return null;
    }

    private String findKeyEndingWith(String key) {
        Enumeration keys = values.keys();
        while(keys.hasMoreElements()) {
            String candidate = (String)keys.nextElement();
            if(candidate.endsWith(key)) return candidate;
        }
        // With no match the key comes back unchanged, so the caller's containsKey check fails and
        // it returns null.
        return key;
    }

    public final String getFirstValue(String fieldName) {
        return getValue(fieldName, 0);
    }

    public final long getLong(String fieldName) {
        try {
            // A missing value reaches parseLong as null, which throws and is caught, so absent and
            // malformed values both give 0.
            return Long.parseLong(getFirstValue(fieldName));
        } catch(Exception e) {
            return 0;
        }
    }

    public final double getDouble(String fieldName) {
        try {
            return Double.parseDouble(getFirstValue(fieldName));
        } catch(Exception e) {
            return 0;
        }
    }

    public final int getIntOrDefault(String fieldName, int index) {
        try {
            return Integer.parseInt(getValue(fieldName, index));
        } catch(Exception e) {
            return 0;
        }
    }

    public final int getInt(String fieldName) {
        return getIntOrDefault(fieldName, 0);
    }

    public final boolean getBoolean(String fieldName) {
        try {
            // Only the exact string "1" is true. A missing value makes equals throw on null, which
            // is caught as false.
            return getFirstValue(fieldName).equals("1");
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Scans left to right and resumes after each match, so matches never overlap: replacing "aa"
     * in "aaa" with "b" gives "ba". With no match the input string itself is returned.
     */
    public static String replaceAll(String str, String source, String replacement) {
        StringBuffer stringBuffer = new StringBuffer();
        int s, srcLen, endPos = 0;
        if((s = str.indexOf(source)) != -1) {

            srcLen = source.length();
            while(s != -1) {

                stringBuffer.append(str.substring(endPos, s)).append(replacement);
                endPos = s + srcLen;
                s = str.indexOf(source, endPos);
            }

            stringBuffer.append(str.substring(endPos, str.length()));
            return stringBuffer.toString();
        } else return str;
    }
}
