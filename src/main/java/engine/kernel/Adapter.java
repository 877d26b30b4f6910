package engine.kernel;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Turns text into the data's file format (encrypt) and into the network's packet format (encode).
 * Both are Base64 text over UTF-8 bytes: plain ASCII without line breaks, for any input.
 */
public class Adapter {

    /**
     * Encrypt text for the data, profile and session files.
     */
    public String encrypt(String input) throws Exception {
        // This uses the same format as encode, so files and packets share one decoder.
        return encode(input);
    }

    /**
     * Decrypt text written by encrypt.
     */
    public String decrypt(String input) throws Exception {
        return decode(input);
    }

    /**
     * Encode text for a packet.
     */
    public String encode(String input) {
        // For example, "hi" becomes "aGk=".
        return Base64.getEncoder().encodeToString(input.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Decode text written by encode.
     */
    public String decode(String input) throws Exception {
        // The basic decoder throws IllegalArgumentException on any character outside Base64, line
        // breaks included.
        return new String(Base64.getDecoder().decode(input), StandardCharsets.UTF_8);
    }
}
