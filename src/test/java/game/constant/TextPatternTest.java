/*
 * Checks which single characters each TextPattern accepts: digits for numeric, printable but not
 * control characters for text, letters and space for alphabetic, letters and digits for
 * alphanumeric.
 */
package game.constant;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class TextPatternTest {
    // TextEditor.addChar matches the pattern against one character at a time.
    private static boolean accepts(TextPattern pattern, char c) {
        // Pattern.matches needs the whole input to match, so a one-character string tests that
        // exact character.
        return Pattern.matches(pattern.value, String.valueOf(c));
    }

    @Test
    void numericTakesDigitsOnly() {
        // All ten digits from '0' to '9' must pass; a letter, a minus sign and the zero character
        // must fail.
        for (char c = '0'; c <= '9'; c++) assertTrue(accepts(TextPattern.numeric, c));
        assertFalse(accepts(TextPattern.numeric, 'a'));
        assertFalse(accepts(TextPattern.numeric, '-'));
        assertFalse(accepts(TextPattern.numeric, '\0'));
    }

    @Test
    void textTakesPrintableCharactersButNoControlCharacters() {
        // The accepted set reaches beyond ASCII, up to 'ÿ' (255).
        for (char c : "aZ0 .:/@-_é×ÿ".toCharArray()) assertTrue(accepts(TextPattern.text, c));
        // Keys with no character report 0; 29 and 31 separate protocol fields, 10 ends a packet.
        for (char c : new char[] {'\0', '\b', '\n', (char) 29, (char) 31, (char) 127}) {
            assertFalse(accepts(TextPattern.text, c));
        }
    }

    @Test
    void alphabeticAndAlphanumericTakeWhatTheirKeyboardsOffer() {
        assertTrue(accepts(TextPattern.alphabetic, 'q'));
        // Alphabetic also takes a space; alphanumeric takes digits and both cases but no
        // punctuation.
        assertTrue(accepts(TextPattern.alphabetic, ' '));
        assertFalse(accepts(TextPattern.alphabetic, '5'));
        assertTrue(accepts(TextPattern.alphanumeric, '5'));
        assertTrue(accepts(TextPattern.alphanumeric, 'Q'));
        assertFalse(accepts(TextPattern.alphanumeric, '.'));
    }
}
