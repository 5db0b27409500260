/*
 * Builds XML text in one StringBuffer. writeRaw appends markup as given, writeElement wraps
 * escaped text in a start and end tag, and the typed writers turn their value into text and pass
 * it to writeElement. Callers open and close enclosing elements with writeRaw and read the result
 * with toString. Nothing checks that the tags balance.
 */
package unnamed;

public final class XmlWriter {
   private StringBuffer buffer = new StringBuffer();

   public final void writeRaw(String rawXml) {
      this.buffer.append(rawXml);
   }

   // Writes <name>content</name>, escaping angle brackets; null content writes nothing.
   public final void writeElement(String elementName, String content) {
      if (content != null) {
         String temp = content;
         // Only < and > are escaped. For example, "a<b" becomes "a&lt;b". Other characters pass
         // through unchanged.
         if (content.indexOf("<") != -1) {
            temp = KeyValueStore.replaceAll(temp, "<", "&lt;");
         }

         if (temp.indexOf(">") != -1) {
            temp = KeyValueStore.replaceAll(temp, ">", "&gt;");
         }

         this.buffer.append("<");
         this.buffer.append(elementName);
         this.buffer.append(">");
         this.buffer.append(temp);
         this.buffer.append("</");
         this.buffer.append(elementName);
         this.buffer.append(">");
      }

   }

   public final String toString() {
      return this.buffer.toString();
   }

   public final void writeLongElement(String elementName, long value) {
      // StringBuffer.append(long) gives plain decimal, for example -12 becomes <n>-12</n> for the
      // name n.
      this.writeElement(elementName, (new StringBuffer()).append(value).toString());
   }

   public final void writeIntElement(String elementName, int value) {
      // The int widens to long, so the output is the same as writeLongElement.
      this.writeLongElement(elementName, value);
   }

   public final void writeBooleanElement(String elementName, boolean value) {
      // true is written as 1 and false as 0.
      this.writeElement(elementName, value ? "1" : "0");
   }

   public final void writeDoubleElement(String elementName, double value) {
      // Uses Java's double-to-text form, for example 1.5 gives "1.5" and ten million gives
      // "1.0E7".
      this.writeElement(elementName, (new StringBuffer()).append(value).toString());
   }
}
