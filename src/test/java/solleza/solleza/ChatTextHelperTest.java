/*
 * Pins down two ChatTextHelper conversions by their outputs: a jump strength to a whole number of
 * blocks, and a configured display text to the one character shown.
 */
package solleza.solleza;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChatTextHelperTest {

    @Test
    void jumpStrengthGivesBlocksByBand() {
        // Both 0 and 0.56 give 1, so the weakest jumps still count as one block; from 0.7 to 1.0
        // each tenth adds a block.
        assertEquals(1, ChatTextHelper.HorseJumpBlocks(0));
        assertEquals(1, ChatTextHelper.HorseJumpBlocks(0.56));
        assertEquals(2, ChatTextHelper.HorseJumpBlocks(0.7));
        assertEquals(3, ChatTextHelper.HorseJumpBlocks(0.8));
        assertEquals(4, ChatTextHelper.HorseJumpBlocks(0.9));
        assertEquals(5, ChatTextHelper.HorseJumpBlocks(1.0));
        assertEquals(8, ChatTextHelper.HorseJumpBlocks(1.3));
    }

    @Test
    void displayCharIsAHexCodePointOrOneCharacter() {
        // Hex digits are read as a code point; other text keeps only its first char, and null
        // gives an empty string.
        assertEquals("\u2605", ChatTextHelper.HandleDisplayChar("2605"));
        assertEquals("#", ChatTextHelper.HandleDisplayChar("#"));
        assertEquals("", ChatTextHelper.HandleDisplayChar(null));
        assertEquals("x", ChatTextHelper.HandleDisplayChar("xyz"));
        // Above the basic plane only the first of the two chars is kept
        assertEquals("\uD83D", ChatTextHelper.HandleDisplayChar("1F40E"));
    }
}
