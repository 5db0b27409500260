/*
 * Encodes bytes as standard Base64 text, writing one output byte per character straight to an
 * OutputStream. The constructor fills a reverse lookup table from the encoding alphabet. encode
 * turns each full 3-byte group into four characters and pads a final partial group with '='.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64Encoder {
    /**
     * The 64-character alphabet; a 6-bit value in 0..63 is used as the index.
     */
    public final byte[] encodingTable = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
            (byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J',
            (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O',
            (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T',
            (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y',
            (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd',
            (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i',
            (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n',
            (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's',
            (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
            (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2',
            (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9', (byte) '+', (byte) '/'
    };
    public byte padding = (byte) '=';
    /**
     * Indexed by a character's byte value, which is below 128 for every alphabet entry. Characters
     * not in the alphabet keep 0.
     */
    public final byte[] decodingTable = new byte[128];

    private void createDecodingTable() {
        for (int i = 0; i < this.encodingTable.length; i++) {
            // Maps each character back to its position; for example 'a' at index 26 stores 26 at
            // decodingTable[97].
            this.decodingTable[this.encodingTable[i]] = (byte) i;
        }
    }

    public Base64Encoder() {
        createDecodingTable();
    }

    /**
     * Returns the number of characters written, always a multiple of 4; length 0 writes nothing
     * and returns 0.
     */
    public final int encode(byte[] source, int sourceOffset, int length, OutputStream output) throws IOException {
        int remainder = length % 3;
        int end = length - remainder;
        int pos = sourceOffset;
        while (pos < sourceOffset + end) {
            // The & 255 undoes byte sign extension, so the high bits of a negative byte cannot
            // leak into the shifted values. For example "Man" (77, 97, 110) yields indices 19, 22,
            // 5 and 46, giving "TWFu".
            int b0 = source[pos] & 255;
            int b1 = source[pos + 1] & 255;
            int b2 = source[pos + 2] & 255;
            output.write(this.encodingTable[(b0 >>> 2) & 63]);
            output.write(this.encodingTable[((b0 << 4) | (b1 >>> 4)) & 63]);
            output.write(this.encodingTable[((b1 << 2) | (b2 >>> 6)) & 63]);
            output.write(this.encodingTable[b2 & 63]);
            pos += 3;
        }
        switch (remainder) {
            case 1: {
                int b0 = source[sourceOffset + end] & 255;
                output.write(this.encodingTable[(b0 >>> 2) & 63]);
                output.write(this.encodingTable[(b0 << 4) & 63]);
                output.write(this.padding);
                output.write(this.padding);
                break;
            }
            case 2: {
                int b0 = source[sourceOffset + end] & 255;
                int b1 = source[sourceOffset + end + 1] & 255;
                output.write(this.encodingTable[(b0 >>> 2) & 63]);
                output.write(this.encodingTable[((b0 << 4) | (b1 >>> 4)) & 63]);
                output.write(this.encodingTable[(b1 << 2) & 63]);
                output.write(this.padding);
                break;
            }
        }
        // For length 5: end is 3 and remainder is 2, so 4 + 4 = 8 characters.
        return (end / 3) * 4 + (remainder == 0 ? 0 : 4);
    }
}
