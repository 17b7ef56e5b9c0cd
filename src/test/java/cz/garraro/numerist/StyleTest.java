/*
 * Writes style files into a temporary folder and loads each one through the Style constructor. It
 * checks the style's name, its line and number colours and its position mapping. It also checks
 * which contents make the load fail with IOException.
 */
package cz.garraro.numerist;

import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loading a style file and reading its colours and mapping.
 */
public class StyleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Style load(String name, String lines) throws IOException {
		File file = folder.newFile(name);
		Files.write(file.toPath(), lines.getBytes());
		return new Style(file);
	}

	@Test
	public void nameComesFromTheFileNameAndLinesOneToNineReadTheirColourKeys() throws IOException {
		// The name drops only the last suffix, so my.dark.style gives my.dark.
		Style style = load("my.dark.style", "colorrowline1=1,0,0\ncolorrowline2=2,0,0\ncolorrowline3=3,0,0\n"
				+ "colordiagonalline0=0,0,9\ncolordiagonalline1=0,0,7\ncolordiagonalline2=0,0,8\n");
		assertEquals("my.dark", style.getName());
		int[] rows = {1, 2, 3, 1, 2, 3};
		for (int line = 1; line <= 6; line++)
			assertEquals(new Color(rows[line - 1], 0, 0), style.getColorForLine(line));
		assertEquals(new Color(0, 0, 7), style.getColorForLine(7));
		assertEquals(new Color(0, 0, 8), style.getColorForLine(8));
		assertEquals(new Color(0, 0, 9), style.getColorForLine(9));
		assertEquals(Color.RED, style.getColorForLine(10));
		// Position 0 holds 3 and position 6 holds 1. getPositionOfNumber inverts the mapping at
		// all nine positions.
		assertEquals(3, style.getNumberOnPos(0));
		assertEquals(1, style.getNumberOnPos(6));
		for (int pos = 0; pos < 9; pos++)
			assertEquals(pos, style.getPositionOfNumber(style.getNumberOnPos(pos)));
	}

	@Test
	public void aBadOrMissingColourFallsBackToItsDefault() throws IOException {
		// A colour with too few parts, with non-numbers or with a part over 255 gives the default
		// number colour. The row line falls back to red, and the missing diagonal key gives gray.
		Style style = load("bad.style", "colornumber1=255,0\ncolornumber2=a,b,c\ncolornumber3=0,300,0\ncolorrowline1=red\n");
		assertEquals(Style.defNumberColor, style.getColorForNumber(1));
		assertEquals(Style.defNumberColor, style.getColorForNumber(2));
		assertEquals(Style.defNumberColor, style.getColorForNumber(3));
		assertEquals(Color.RED, style.getColorForLine(1));
		assertEquals(Color.GRAY, style.getColorForLine(9));
	}

	@Test
	public void anUnsupportedMappingOrALineWithoutEqualsFailsTheLoad() throws IOException {
		try {
			// Mapping 123 is refused while 369 loads, and a line without = also fails the load.
			load("other.style", "nummapping=123\na=1\n");
			fail("unsupported mapping loaded");
		} catch (IOException expected) {
		}
		try {
			load("broken.style", "a=1\nb 2\n");
			fail("line without = loaded");
		} catch (IOException expected) {
		}
		assertEquals("plain", load("plain.style", "nummapping=369\n").getName());
	}
}
