/*
 * Checks that readConfiguration parses key=value lines into the caller's map and reports success
 * or failure, and that a saved map reads back equal. It also checks how application file names and
 * files are found for an OS flag.
 */
package cz.garraro.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading and writing key=value files and finding application files.
 */
public class ConfigurationUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void commentsAndBlankLinesAreSkippedAndLinesSplitAtTheFirstEquals() throws Exception {
		File file = folder.newFile("rc");
		// Both comments and the blank line are skipped. " a = b=c " trims to key a with value b=c,
		// the later key wins, and empty= gives an empty value, leaving three entries.
		Files.write(file.toPath(), "# comment\n\n   # indented comment\n a = b=c \nkey=one\nkey=two\nempty=\n".getBytes());
		Map<String, String> map = new HashMap<String, String>();
		assertTrue(ConfigurationUtils.readConfiguration(file.getPath(), map));
		assertEquals(3, map.size());
		assertEquals("b=c", map.get("a"));
		assertEquals("two", map.get("key"));
		assertEquals("", map.get("empty"));
	}

	@Test
	public void aLineWithoutEqualsEmptiesTheMap() throws Exception {
		File file = folder.newFile("rc");
		Files.write(file.toPath(), "a=1\nno equals here\nb=2\n".getBytes());
		Map<String, String> map = new HashMap<String, String>();
		// The entry put in before reading is also gone, so a failed read leaves neither values
		// from the file nor earlier ones.
		map.put("earlier", "x");
		assertFalse(ConfigurationUtils.readConfiguration(file.getPath(), map));
		assertTrue(map.isEmpty());
	}

	@Test
	public void savedConfigurationReadsBackTheSame() throws Exception {
		Map<String, String> saved = new LinkedHashMap<String, String>();
		saved.put("view_mode", "dual");
		// An = inside a value survives the round trip because reading splits at the first =.
		saved.put("path", "/a=b");
		String file = new File(folder.getRoot(), "rc").getPath();
		ConfigurationUtils.saveConfiguration(file, saved);
		Map<String, String> read = new HashMap<String, String>();
		assertTrue(ConfigurationUtils.readConfiguration(file, read));
		assertEquals(saved, read);
	}

	@Test
	public void fileNamesFollowTheOsFlag() {
		// U with true gives a leading dot and lower case, and with false just lower case. W
		// capitalises the first letter.
		assertEquals(".myapp", ConfigurationUtils.getApplicationFilename("U", "MyApp", true));
		assertEquals("myapp", ConfigurationUtils.getApplicationFilename("U", "MyApp", false));
		assertEquals("MyApp", ConfigurationUtils.getApplicationFilename("W", "myApp", true));
		try {
			ConfigurationUtils.getApplicationFilename("X", "MyApp", true);
			fail("unknown OS flag accepted");
		} catch (IllegalArgumentException expected) {
		}
		// Unlike getApplicationFilename, an unknown flag here gives an empty array instead of an
		// exception.
		assertEquals(0, ConfigurationUtils.getApplicationFiles("X", "numerist", "styles", "style", null, null).length);
	}

	@Test
	public void applicationFilesAreFoundOnceEachWithTheSuffixOrName() throws Exception {
		File dir = folder.newFolder("styles");
		new File(dir, "one.style").createNewFile();
		new File(dir, "two.style").createNewFile();
		new File(dir, "notes.txt").createNewFile();
		// The same folder given twice still yields each file only once.
		String[] dirs = {dir.getPath(), dir.getPath()};
		// With the suffix style, two files match and notes.txt does not. Naming notes.txt instead
		// returns just its absolute path.
		String[] styles = ConfigurationUtils.getApplicationFiles("U", "nosuchapp", null, "style", null, dirs);
		assertEquals(2, styles.length);
		for (String style : styles)
			assertTrue(style.endsWith(".style"));
		String[] named = ConfigurationUtils.getApplicationFiles("U", "nosuchapp", null, "style", "notes.txt", dirs);
		assertArrayEquals(new String[] {new File(dir, "notes.txt").getAbsolutePath()}, named);
	}
}
