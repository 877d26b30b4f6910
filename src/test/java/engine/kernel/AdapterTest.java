/*
 * Checks Adapter's two reversible transforms, encrypt with decrypt and encode with decode: each
 * gives printable ASCII only and gets its input back.
 */
package engine.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdapterTest {
    private final Adapter adapter = new Adapter();

    @Test
    void encryptGivesOneAsciiLineAndDecryptsBack() throws Exception {
        StringBuilder text = new StringBuilder();
        // The text holds all 256 chars from 0 to 255, control characters included.
        for (char c = 0; c < 256; c++) text.append(c);
        String encrypted = adapter.encrypt(text.toString());
        assertTrue(encrypted.matches("[\\x20-\\x7e]*"));
        assertEquals(text.toString(), adapter.decrypt(encrypted));
    }

    @Test
    void decodeReversesEncode() throws Exception {
        // Mixes control separators, chars above 255 and a surrogate pair, so encode must carry
        // full Unicode through a printable line.
        String packet = "a\u001db\u001fc\u0100\u20ac\ud83d\ude00";
        String encoded = adapter.encode(packet);
        assertTrue(encoded.matches("[\\x20-\\x7e]*"));
        assertEquals(packet, adapter.decode(encoded));
    }
}
