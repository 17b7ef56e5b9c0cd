/*
 * Checks how an Entry built with the shipped shine_cs style turns its text into counts per number,
 * and how it reports whether every character could be counted.
 */
package cz.garraro.numerist;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * How an entry counts its letters through the shipped style.
 */
public class EntryTest {
	private final Style style = StyleManager.getStyle("shine_cs");

	@Test
	public void lettersAreCountedByTheirNumbersWithWhitespaceDropped() {
		// The six letters left after whitespace is dropped give frequencies summing to 6 (2+2+1+1)
		// over four numbers, while the source string keeps its whitespace.
		Entry entry = new Entry(1, " Ivi\tBob ", style);
		assertTrue(entry.computed());
		assertEquals(2, entry.getFrequency(9));
		assertEquals(2, entry.getFrequency(2));
		assertEquals(1, entry.getFrequency(4));
		assertEquals(1, entry.getFrequency(6));
		assertEquals(0, entry.getFrequency(1));
		assertEquals(4, entry.numbersUsed());
		assertEquals(" Ivi\tBob ", entry.getSourceString());
	}

	@Test
	public void anUnmappedCharacterLeavesTheEntryNotComputedAndANewTextComputesItAgain() {
		// Some character of this text has no number in the style, so nothing is counted at all;
		// setString recomputes, and "Zoe" alone maps fully.
		Entry entry = new Entry(1, "Zoe O'Neil", style);
		assertFalse(entry.computed());
		assertEquals(0, entry.numbersUsed());
		for (int number = 0; number <= Entry.NUMBERS_COUNT; number++)
			assertEquals(0, entry.getFrequency(number));

		entry.setString("Zoe");
		assertTrue(entry.computed());
		assertEquals(3, entry.numbersUsed());
	}
}
