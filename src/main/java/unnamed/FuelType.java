/*
 * Holds one fuel-type entry and converts it to and from bytes as a single modified-UTF string of
 * XML. toBytes and fromBytes wrap writeTo and readFrom around in-memory data streams. readFrom
 * parses the string with XmlParser and reads each field by a "pa/" path that matches the elements
 * writeTo emits inside <pa>, so the two must change together.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FuelType {
   public int id = 0;
   public int year = 0;
   private long timestamp = 0L;
   private long date = 0L;
   public String fuel;

   public FuelType() {
      this.fuel = "";
   }

   public final void fromBytes(byte[] data) throws IOException {
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      DataInputStream dataStream = new DataInputStream(stream);
      this.readFrom(dataStream);
      dataStream.close();
   }

   public final byte[] toBytes() throws IOException {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      DataOutputStream dataStream = new DataOutputStream(stream);
      this.writeTo(dataStream);
      dataStream.close();
      return stream.toByteArray();
   }

   public final void readFrom(DataInputStream input) throws IOException {
      // readUTF and writeUTF use a two-byte length prefix, so the encoded XML must fit in 65535
      // bytes.
      String xml = input.readUTF();
      KeyValueStore values = XmlParser.parse(xml);
      this.id = values.getInt("pa/id");
      this.fuel = values.getFirstValue("pa/aine");
      this.date = values.getLong("pa/ppvm");
      this.year = values.getInt("pa/yr");
      this.timestamp = values.getLong("pa/ts");
   }

   private void writeTo(DataOutputStream output) throws IOException {
      XmlWriter writer;
      (writer = new XmlWriter()).writeRaw("<pa>");
      // Numbers are written as decimal text, for example id 42 becomes <id>42</id>. The int fields
      // are widened to long.
      writer.writeLongElement("id", this.id);
      writer.writeElement("aine", this.fuel);
      writer.writeLongElement("ppvm", this.date);
      writer.writeLongElement("yr", this.year);
      writer.writeLongElement("ts", this.timestamp);
      writer.writeRaw("</pa>");
      output.writeUTF(writer.toString());
   }
}
