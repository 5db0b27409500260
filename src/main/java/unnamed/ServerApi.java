/*
 * Sends each request to the server as an HTTP POST with a binary body and reads a binary reply,
 * one connection per public call. Every call follows the same path: openConnection builds the URL
 * from baseUrl, the session suffix held by the listener and a byte action code, and sets the
 * headers. The caller then writes its fields through openOutputStream and closeOutput.
 * getResponseStream checks the HTTP status and a leading status int and returns the stream, from
 * which most calls read a count-prefixed list of records. closeQuietly runs in each finally block.
 * The listener supplies the address, credentials, session suffix and progress display, so
 * setListener must be called before any request.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Holds the listener, base URL and Authorization value between calls; nothing else survives from
 * one request to the next except the session suffix, which is stored back into the listener.
 */
public final class ServerApi {

    /**
     * Closes output, then input, then the connection, skipping any that are null, so a caller can
     * pass whatever it had opened when a step failed. IOException is swallowed so that closing in
     * a finally block never replaces the exception that is already propagating.
     */
    private static void closeQuietly(HttpConnection httpconnection, DataOutputStream dataoutputstream, DataInputStream datainputstream) {
        try {
            if (dataoutputstream != null) {
                dataoutputstream.close();
            }
            if (datainputstream != null) {
                datainputstream.close();
            }
            if (httpconnection != null) {
                httpconnection.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Closing the output ends the request body before the response is read. A failure is rethrown
     * with the localized connection message, and the original message is dropped.
     */
    private static void closeOutput(DataOutputStream dataoutputstream) throws IOException {
        try {
            dataoutputstream.close();
        } catch (IOException e) {
            throw new IOException(Localizer.get("EX_CONNECTION_TO_SERVER"));
        }
    }

    /**
     * Builds the request URL and headers but sends nothing yet; the caller writes the body
     * afterwards. Advances progress once, so each request counts at least one step here.
     */
    private HttpConnection openConnection(byte action) throws IOException {
        HttpConnection httpconnection = null;
        StringBuffer stringbuffer = new StringBuffer();
        // The session suffix is appended straight after baseUrl with no separator, so baseUrl must
        // already end where the company segment begins.
        stringbuffer.append(baseUrl);
        stringbuffer.append(listener.getSessionSuffix());
        // The byte is appended as a decimal number because append widens it to int, so action 22
        // gives "?action=22" after the session suffix.
        stringbuffer.append("?action=");
        stringbuffer.append(action);
        String url = stringbuffer.toString();
        listener.showProgress(Localizer.get("INFO_CONNECTING"));
        listener.advanceProgress();
        try {
            // The User-Agent value is "Profile/<profiles> Configuration/<configuration>" from the
            // MIDP system properties; a missing property is appended as the text "null".
            StringBuffer stringbuffer1 = new StringBuffer();
            stringbuffer1.append("Profile/");
            stringbuffer1.append(System.getProperty("microedition.profiles"));
            stringbuffer1.append(" Configuration/");
            stringbuffer1.append(System.getProperty("microedition.configuration"));
            String locale = System.getProperty("microedition.locale");
            String platform = System.getProperty("microedition.platform");
            httpconnection = (HttpConnection) Connector.open(url);
            httpconnection.setRequestMethod("POST");
            httpconnection.setRequestProperty("User-Agent", stringbuffer1.toString());
            httpconnection.setRequestProperty("Content-Type", "application/octet-stream");
            // Content-Language and J2ME-Platform are only sent when the device reports those
            // properties.
            if (locale != null) {
                httpconnection.setRequestProperty("Content-Language", locale);
            }
            if (platform != null) {
                httpconnection.setRequestProperty("J2ME-Platform", platform);
            }
            // authHeader is built by buildAuthHeader from refreshSettings or login; until one of
            // them has run it holds the constructor's value.
            httpconnection.setRequestProperty("Authorization", authHeader);
            return httpconnection;
        } catch (IllegalArgumentException illegalargumentexception) {
            throw new IOException(illegalargumentexception.getMessage());
        } catch (ConnectionNotFoundException connectionnotfoundexception) {
            throw new IOException(Localizer.get("EX_CONNECTION_TO_SERVER"));
        } catch (IOException ioexception) {
            throw ioexception;
        } catch (SecurityException securityexception) {
            throw new IOException(Localizer.get("EX_ALLOW_NETWORK_USE"));
        }
    }

    /**
     * Reads the HTTP status and the server's own status word, and returns the stream positioned
     * just after that word, ready for the caller's payload. It advances progress once.
     */
    private DataInputStream getResponseStream(HttpConnection httpconnection) throws IOException {
        listener.advanceProgress();
        try {
            DataInputStream datainputstream = null;
            int responseCode = httpconnection.getResponseCode();
            // Only 200 and 201 count as success; any other code throws before a body stream is
            // opened.
            if (responseCode == HttpConnection.HTTP_OK ||
                responseCode == HttpConnection.HTTP_CREATED) {
                // Keep the session id the server hands back for URL rewriting
                String newUrl = httpconnection.getHeaderField("newURL");
                if (newUrl != null) {
                    int index = newUrl.indexOf(";jsessionid");
                    if (index != -1) {
                        listener.setSessionSuffix(newUrl.substring(index, newUrl.length()));
                    }
                }
                datainputstream = httpconnection.openDataInputStream();
                // The response starts with a status word; anything but 0 is an error
                switch (datainputstream.readInt()) {
                    case 0:
                        break;

                    default:
                        // The stream is closed here because it is only held in a local variable.
                        // The caller's variable is still null when this throws, so closeQuietly
                        // would not close it.
                        datainputstream.close();
                        throw new IOException(Localizer.get("EX_CANNOT_CONNECT"));
                }
            } else if (responseCode == HttpConnection.HTTP_UNAUTHORIZED) {
                // 401 gets its own localized message, separate from the generic failure used for
                // every other status.
                throw new IOException(Localizer.get("EX_HTTP_UNAUTHORIZED"));
            } else {
                throw new IOException(Localizer.get("EX_CANNOT_CONNECT"));
            }
            return datainputstream;
        } catch (IOException ioexception) {
            throw ioexception;
        } catch (SecurityException securityexception) {
            throw new IOException(securityexception.getMessage());
        }
    }

    /**
     * Opening the body stream advances progress once. A SecurityException is rethrown as an
     * IOException carrying the same message.
     */
    private DataOutputStream openOutputStream(HttpConnection httpconnection) throws IOException {
        listener.advanceProgress();
        try {
            return httpconnection.openDataOutputStream();
        } catch (IOException ioexception) {
            throw ioexception;
        } catch (SecurityException securityexception) {
            throw new IOException(securityexception.getMessage());
        }
    }

    /**
     * Reads the int that prefixes a record list. A negative value is treated as a broken reply,
     * zero gives an empty array in the callers, and no upper bound is checked.
     */
    private static int readCount(DataInputStream datainputstream) throws IOException {
        int count = datainputstream.readInt();
        if (count < 0) {
            throw new IOException(Localizer.get("EX_CANNOT_CONNECT"));
        }
        return count;
    }

    /**
     * Shared reply parser for saveWaybill and deleteWaybill. It reads a count and then that many
     * KeyRecords in stream order, and advances progress once after the last record.
     */
    private KeyRecord[] readKeyRecords(DataInputStream datainputstream) throws IOException {
        try {
            KeyRecord[] records = null;
            int i = readCount(datainputstream);
            Vector items = new Vector();
            for (int j = 0; j < i; j++) {
                KeyRecord record = new KeyRecord();
                record.readFrom(datainputstream);
                items.addElement(record);
            }
            // The array is sized from the Vector, which always holds exactly the count read, so a
            // count of 0 yields a zero-length array rather than null.
            records = new KeyRecord[items.size()];
            items.copyInto(records);

            listener.advanceProgress();
            return records;
        } catch (IOException ioexception) {
            throw ioexception;
        }
    }

    /**
     * Joins user and password as "user:password", encodes the bytes with Base64Util and prefixes
     * "Basic ", the HTTP Basic scheme. getBytes uses the platform default charset, and a null user
     * or password is appended as the text "null".
     */
    private void buildAuthHeader(String user, String password) {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(user);
        stringbuffer.append(":");
        stringbuffer.append(password);
        String credentials = stringbuffer.toString();
        String encoded = new String(Base64Util.encode(credentials.getBytes()));
        authHeader = (new StringBuffer()).append("Basic ").append(encoded).toString();
    }

    /**
     * Sends i as the only body field under action 12 and reads a count-prefixed EventRecord list (task types).
     */
    public final EventRecord[] fetchEventRecordList(int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            // Action 12. Progress advances three times in this call (connect, output, response),
            // with no extra step after parsing, unlike fetchEntryRecords.
            httpconnection = openConnection((byte) 12);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            // The body is just this one int; the server reads it by position.
            dataoutputstream.writeInt(i);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            EventRecord[] entries = null;
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                EventRecord entry = new EventRecord();
                entry.readFrom(datainputstream);
                items.addElement(entry);
            }
            entries = new EventRecord[items.size()];
            items.copyInto(entries);

            return entries;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Writes i as the only body int under action 1 and returns the count-prefixed CarRecord list
     * from the reply. A count of 0 returns an empty array.
     */
    public final CarRecord[] fetchCarRecordsByYear(int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 1);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            CarRecord[] cars = null;
            // readCount rejects a negative count before any record is built. Each CarRecord then
            // consumes its own bytes, so records must be read in the order the server wrote them.
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                CarRecord car = new CarRecord();
                car.readFrom(datainputstream);
                items.addElement(car);
            }
            cars = new CarRecord[items.size()];
            items.copyInto(cars);

            return cars;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Same body and reply shape as fetchCarRecordsByYear, but under action 20.
     */
    public final CarRecord[] fetchCarRecords(int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            // Action 20; apart from the action code, this method is identical to
            // fetchCarRecordsByYear.
            httpconnection = openConnection((byte) 20);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            CarRecord[] cars = null;
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                CarRecord car = new CarRecord();
                car.readFrom(datainputstream);
                items.addElement(car);
            }
            cars = new CarRecord[items.size()];
            items.copyInto(cars);

            return cars;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Must be called before any request, because openConnection and the progress calls dereference
     * listener. It also loads the address and credentials at once.
     */
    public final void setListener(AppController controller) {
        listener = controller;
        refreshSettings();
    }

    /**
     * Re-reads the address, user and password from the listener and rebuilds the Authorization
     * value; call it after those settings change. The session suffix lives in the listener and is
     * not reset here.
     */
    public final void refreshSettings() {
        baseUrl = listener.getServerAddress();
        buildAuthHeader(listener.getUserName(), listener.getPassword());
    }

    /**
     * Action 22: writes one int and reads a count-prefixed list of Profile records, with no
     * progress step after parsing.
     */
    public final Profile[] fetchProfiles(int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 22);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            Profile[] profiles = null;
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                Profile profile = new Profile();
                profile.readFrom(datainputstream);
                items.addElement(profile);
            }
            profiles = new Profile[items.size()];
            items.copyInto(profiles);

            return profiles;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 3: writes one int and reads a count-prefixed EntryRecord list, then advances progress
     * a fourth time after parsing.
     */
    public final EntryRecord[] fetchEntryRecords(int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 3);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            EntryRecord[] records = null;
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                EntryRecord record = new EntryRecord();
                record.readFrom(datainputstream);
                items.addElement(record);
            }
            records = new EntryRecord[items.size()];
            items.copyInto(records);

            listener.advanceProgress();
            return records;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 7: writes i then j as two consecutive ints, so swapping the arguments changes the
     * request. Reads a count-prefixed ServiceRecord list.
     */
    public final ServiceRecord[] fetchServiceRecords(int i, int j) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 7);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            dataoutputstream.writeInt(j);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            ServiceRecord[] records = null;
            int k = readCount(datainputstream);
            Vector items = new Vector();
            for (int l = 0; l < k; l++) {
                ServiceRecord record = new ServiceRecord();
                record.readFrom(datainputstream);
                items.addElement(record);
            }
            records = new ServiceRecord[items.size()];
            items.copyInto(records);

            listener.advanceProgress();
            return records;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 19, with two ints in the body. Any positive leading int makes it read exactly one
     * SessionRecord; zero or a negative value returns null instead of throwing, because readCount
     * is not used here.
     */
    public final SessionRecord fetchLatestShift(int i, int j) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        SessionRecord session = null;
        try {
            httpconnection = openConnection((byte) 19);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            dataoutputstream.writeInt(j);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            // With k = 3 the call still reads a single SessionRecord, and anything after it is
            // left unread when the stream closes.
            int k = datainputstream.readInt();
            if (k > 0) {
                session = new SessionRecord();
                session.readFrom(datainputstream);
            }

            listener.advanceProgress();
            return session;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 5: writes i then j and reads a count-prefixed FuelRecord list, advancing progress
     * once more after parsing.
     */
    public final FuelRecord[] fetchFuelRecords(int i, int j) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 5);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            dataoutputstream.writeInt(j);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            FuelRecord[] records = null;
            int k = readCount(datainputstream);
            Vector items = new Vector();
            for (int l = 0; l < k; l++) {
                FuelRecord record = new FuelRecord();
                record.readFrom(datainputstream);
                items.addElement(record);
            }
            records = new FuelRecord[items.size()];
            items.copyInto(records);

            listener.advanceProgress();
            return records;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 4: writes one int and reads a count-prefixed FuelType list, with no extra progress
     * step.
     */
    public final FuelType[] fetchFuelTypes(int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 4);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            FuelType[] records = null;
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                FuelType record = new FuelType();
                record.readFrom(datainputstream);
                items.addElement(record);
            }
            records = new FuelType[items.size()];
            items.copyInto(records);

            return records;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 15 with INFO_DELETING shown. The whole KeyRecord is the body, and the reply is the
     * KeyRecord list parsed by readKeyRecords.
     */
    public final KeyRecord[] deleteWaybill(KeyRecord keyRecord) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 15);
            listener.showProgress(Localizer.get("INFO_DELETING"));
            dataoutputstream = openOutputStream(httpconnection);
            keyRecord.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            return readKeyRecords(datainputstream);
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 14 with INFO_SAVING shown. It has the same body and reply layout as deleteWaybill, so
     * only the action code tells the server to save rather than delete.
     */
    public final KeyRecord[] saveWaybill(KeyRecord keyRecord) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 14);
            listener.showProgress(Localizer.get("INFO_SAVING"));
            dataoutputstream = openOutputStream(httpconnection);
            keyRecord.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            return readKeyRecords(datainputstream);
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 13. It parses the same count-prefixed KeyRecord list as readKeyRecords but inline, so
     * it skips that method's final progress step.
     */
    public final KeyRecord[] fetchWaybills(int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 13);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            KeyRecord[] records = null;
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                KeyRecord record = new KeyRecord();
                record.readFrom(datainputstream);
                items.addElement(record);
            }
            records = new KeyRecord[items.size()];
            items.copyInto(records);

            return records;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 2, with i, j and k written as three ints in that order. It returns a Vector of mixed
     * types, so callers must check each element's class or rely on its position.
     */
    public final Vector fetchShiftState(int i, int j, int k) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        Vector vector = new Vector();
        try {
            httpconnection = openConnection((byte) 2);
            listener.showProgress(Localizer.get("INFO_RETRIEVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            dataoutputstream.writeInt(j);
            dataoutputstream.writeInt(k);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            // The leading int gives the total number of records, not a type code. One
            // SessionRecord comes first, then two WorkRecords when it exceeds 2, then count - 3
            // EntryRecords and a Profile when it exceeds 3.
            int count = datainputstream.readInt();
            if (count > 0) {
                SessionRecord session = new SessionRecord();
                session.readFrom(datainputstream);
                vector.addElement(session);
                // Worked cases: count 1 or 2 gives only the session; count 3 gives the session and
                // two work records; count 5 gives the session, two work records, two entries and
                // then a profile.
                if (count > 2) {
                    WorkRecord work = null;
                    for (int j1 = 0; j1 < 2; j1++) {
                        work = new WorkRecord();
                        work.readFrom(datainputstream);
                        vector.addElement(work);
                    }

                }
                if (count > 3) {
                    EntryRecord entry = null;
                    for (int k1 = 0; k1 < count - 3; k1++) {
                        entry = new EntryRecord();
                        entry.readFrom(datainputstream);
                        vector.addElement(entry);
                    }

                    // Any exception while reading the Profile is printed to System.err and
                    // dropped, so the Vector is returned without it, and the caller may see no
                    // Profile even when entries are present.
                    try {
                        Profile profile = new Profile();
                        profile.readFrom(datainputstream);
                        vector.addElement(profile);
                    } catch (Exception e) {
                        System.err.println((new StringBuffer()).append("getTyo/TapahtumaProfiili ").append(e).toString());
                    }
                }
            }
            listener.advanceProgress();
            return vector;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 23, with no progress text shown. openConnection runs before the try, so if it throws
     * there is nothing to close. The reply is only checked for status, and no records are read.
     */
    public final void submitGpsRecord(GpsRecord gps) throws Exception{
        HttpConnection connection = openConnection((byte) 23);
        DataOutputStream dataoutputstream = null;
        DataInputStream datainputstream = null;
        try {
            dataoutputstream = openOutputStream(connection);
            gps.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(connection);
        } finally {
            closeQuietly(connection, dataoutputstream, datainputstream);
        }
    }
    
    public final void submitDeviation(GpsRecord gps) throws Exception{
        // Action 25, with the same GpsRecord body and status-only reply as submitGpsRecord; only
        // the action code differs.
        HttpConnection connection = openConnection((byte) 25);
        DataOutputStream dataoutputstream = null;
        DataInputStream datainputstream = null;
        try {
            dataoutputstream = openOutputStream(connection);
            gps.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(connection);
        } finally {
            closeQuietly(connection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Every element must be a ScanEntry or the cast throws ClassCastException. Items are written
     * back to back with no count in front, so the server has to find their boundaries from the
     * records themselves. An empty vector sends an empty body.
     */
    public final void submitScanEntries(Vector entries) throws Exception {
        // Action 26, with no progress text shown. The reply is only checked through
        // getResponseStream.
        HttpConnection connection = openConnection((byte) 26);
        DataOutputStream dataoutputstream = null;
        DataInputStream datainputstream = null;
        try {
            dataoutputstream = openOutputStream(connection);
            for (int i = 0; i < entries.size(); i++) {
                ScanEntry entry = (ScanEntry) entries.elementAt(i);
                entry.writeTo(dataoutputstream);
            }
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(connection);
        } finally {
            closeQuietly(connection, dataoutputstream, datainputstream);
        }
    }
    
    /**
     * Action 11. The int i is written before the EntryRecord, so the server reads it first. The
     * reply is a count-prefixed EntryRecord list, followed by a final progress step.
     */
    public final EntryRecord[] updateEntryRecord(EntryRecord entry, int i) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 11);
            listener.showProgress(Localizer.get("INFO_SAVING"));
            dataoutputstream = openOutputStream(httpconnection);
            dataoutputstream.writeInt(i);
            entry.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            EntryRecord[] records = null;
            int j = readCount(datainputstream);
            Vector items = new Vector();
            for (int k = 0; k < j; k++) {
                EntryRecord record = new EntryRecord();
                record.readFrom(datainputstream);
                items.addElement(record);
            }
            records = new EntryRecord[items.size()];
            items.copyInto(records);

            listener.advanceProgress();
            return records;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 8. Writes the ServiceRecord as the whole body, and success means only that
     * getResponseStream found HTTP 200 or 201 and status word 0.
     */
    public final void saveServiceRecord(ServiceRecord record) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 8);
            listener.showProgress(Localizer.get("INFO_SAVING"));
            dataoutputstream = openOutputStream(httpconnection);
            record.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 16: saves a SessionRecord with the same status-only reply handling as
     * saveServiceRecord.
     */
    public final void saveSessionRecord(SessionRecord session) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 16);
            listener.showProgress(Localizer.get("INFO_SAVING"));
            dataoutputstream = openOutputStream(httpconnection);
            session.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Action 6: saves a FuelRecord with the same status-only reply handling as saveServiceRecord.
     */
    public final void saveFuelRecord(FuelRecord fuelRecord) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 6);
            listener.showProgress(Localizer.get("INFO_SAVING"));
            dataoutputstream = openOutputStream(httpconnection);
            fuelRecord.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Same reply layout as fetchShiftState but without the trailing Profile: count 4 gives the
     * session, two work records and one entry.
     */
    public final Vector startWork(WorkRecord record) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        Vector vector = new Vector();
        try {
            httpconnection = openConnection((byte) 9);
            listener.showProgress(Localizer.get("INFO_SAVING"));
            dataoutputstream = openOutputStream(httpconnection);
            record.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            // Worked cases: i = 1 gives only the session, i = 3 adds two WorkRecords, and i = 5
            // also adds two EntryRecords.
            int i = datainputstream.readInt();
            if (i > 0) {
                SessionRecord session = new SessionRecord();
                session.readFrom(datainputstream);
                vector.addElement(session);
                if (i > 2) {
                    WorkRecord work = null;
                    for (int j = 0; j < 2; j++) {
                        work = new WorkRecord();
                        work.readFrom(datainputstream);
                        vector.addElement(work);
                    }

                }
                if (i > 3) {
                    EntryRecord entry = null;
                    for (int k = 0; k < i - 3; k++) {
                        entry = new EntryRecord();
                        entry.readFrom(datainputstream);
                        vector.addElement(entry);
                    }

                }
            }
            listener.advanceProgress();
            return vector;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Like saveServiceRecord, under action 10; unlike startWork, no reply records are read.
     */
    public final void endWork(WorkRecord record) throws IOException {
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            // Action 10: the WorkRecord is the whole body.
            httpconnection = openConnection((byte) 10);
            listener.showProgress(Localizer.get("INFO_SAVING"));
            dataoutputstream = openOutputStream(httpconnection);
            record.writeTo(dataoutputstream);
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Logs in with the given credentials rather than the listener's. It returns a five-element
     * Vector: an Integer, a UserInfo, a SettingsRecord and two Strings, in that order.
     */
    public final Vector login(String user, String password) throws IOException {
        // The header is rebuilt first so that this request's Authorization matches the credentials
        // in the body. It stays in place for later requests until refreshSettings replaces it.
        buildAuthHeader(user, password);
        HttpConnection httpconnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;
        try {
            httpconnection = openConnection((byte) 0);
            listener.showProgress(Localizer.get("INFO_LOGING_IN_SERVER"));
            dataoutputstream = openOutputStream(httpconnection);
            // The body carries the user as a UTF string followed by the Base64Util-encoded
            // password, also as a UTF string.
            dataoutputstream.writeUTF(user);
            dataoutputstream.writeUTF((new String(Base64Util.encode(password.getBytes()))));
            closeOutput(dataoutputstream);
            datainputstream = getResponseStream(httpconnection);
            Vector vector = new Vector();
            // The server's reply fields must be read in exactly this order, because each reader
            // consumes its own bytes from the shared stream.
            int i = datainputstream.readInt();
            // The leading int is boxed as an Integer so it can sit in the Vector.
            vector.addElement(new Integer(i));
            UserInfo userinfo = new UserInfo();
            userinfo.read(datainputstream);
            vector.addElement(userinfo);
            SettingsRecord settingsdataobject = new SettingsRecord();
            settingsdataobject.readFrom(datainputstream);
            vector.addElement(settingsdataobject);
            vector.addElement(datainputstream.readUTF());
            vector.addElement(datainputstream.readUTF());
            return vector;
        } catch (IOException ioexception) {
            throw ioexception;
        } finally {
            closeQuietly(httpconnection, dataoutputstream, datainputstream);
        }
    }

    /**
     * Supplies the server address, user, password and session suffix, and shows progress. It is
     * null until setListener runs.
     */
    private AppController listener;
    /**
     * Server address from the listener. The session suffix is appended to it with no separator.
     */
    private String baseUrl;
    /**
     * Value of the Authorization header sent on every request, rebuilt by refreshSettings and
     * login.
     */
    private String authHeader;

    /**
     * Both strings start empty, so string building never meets null, but a usable address and
     * header only exist once setListener has run.
     */
    public ServerApi() {
        baseUrl = "";
        authHeader = "";
    }
}
