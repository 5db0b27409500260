/*
 * Wraps the shared encoder to turn a whole byte array into Base64 bytes in memory, rethrowing
 * checked IOException as RuntimeException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64Util {
    private static final Base64Encoder encoder = new Base64Encoder();

    public static byte[] encode(byte[] input) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // A null input fails here with NullPointerException.
            encoder.encode(input, 0, input.length, bos);
        } catch (IOException e) {
            throw new RuntimeException("" + "exception encoding base64 string: " + e);
        }
        return bos.toByteArray();
    }
}
