/*
 * Writes a preferences file into the home folder and reads it through a fresh Preferences
 * instance. It checks that recognised keys keep their values and that an unknown key is dropped.
 * It also checks that the file is left byte for byte as written when the unknown key is the only
 * thing wrong.
 */
package cz.garraro.numerist;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/**
 * Reading the user's preferences file; the job tests cover an invalid value.
 */
public class PreferencesTest {
	/**
	 * The file the program reads from the home folder; it is deleted after each test.
	 */
	private final File file = new File(System.getProperty("user.home"), ".numeristrc");

	@After
	public void removeFile() {
		file.delete();
	}

	@Test
	public void validValuesAreTakenAndUnknownKeysAloneDoNotRewriteTheFile() throws Exception {
		file.getParentFile().mkdirs();
		byte[] written = "colour = blue\nview_mode=DUAL\ndefault_style=other\n".getBytes();
		Files.write(file.toPath(), written);
		// Reflection opens the declared no-argument constructor, so this test reads into an
		// instance of its own.
		Constructor<Preferences> constructor = Preferences.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		Preferences preferences = constructor.newInstance();
		preferences.fetchUserPreferences();
		assertEquals("DUAL", preferences.getPreference("view_mode"));
		assertEquals("other", preferences.getPreference("default_style"));
		assertNull(preferences.getPreference("colour"));
		assertArrayEquals(written, Files.readAllBytes(file.toPath()));
	}
}
