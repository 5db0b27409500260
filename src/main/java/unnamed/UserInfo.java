package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Data holder for user information.
 */
public final class UserInfo {

	/**
	 * Users id.
	 */
	public int userId = 0;

	public int yearId = 0;

	/**
	 * True if GPS tracking is enabled
	 */
	public boolean gpsEnabled = false;

	/**
	 * GPS interval in seconds
	 */
	public int gpsInterval = 0;

	/**
	 * Reads user info from the input stream as XML.
	 */
	public final void read(DataInputStream inputstream) throws IOException {
		// The whole record is one modified-UTF string of XML. Values are read by path under the
		// "user" element. Fields keep their defaults until read() succeeds.
		KeyValueStore vars = XmlParser.parse(inputstream.readUTF());

		userId = vars.getInt("user/id");
		this.yearId = vars.getInt("user/yrid");
		String firstName = vars.getFirstValue("user/etu");
		String surName = vars.getFirstValue("user/suku");
		long activeSince = vars.getLong("user/apvm");
		long activeTill = vars.getLong("user/ppvm");
		long serverTime = vars.getLong("user/ts");
		gpsEnabled = vars.getBoolean("user/gpsseur");
		gpsInterval = vars.getInt("user/gpstih");
	}
}
