/*
 * Runs StartProbe in a child JVM whose home is a temporary folder, so each test starts with its
 * own preferences file. Each test checks the printed lines, the exit status and the file
 * afterwards. The cases are a missing file, a valid view mode, an invalid view mode, a style that
 * cannot load, and Help with no browser command.
 */
package cz.garraro.numerist;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program in a child JVM with a home folder of its own, as a user starts it.
 */
public class StartTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private int status;

	/** Runs StartProbe with the given PATH and argument and returns what it printed. */
	private String run(String path, String argument) throws Exception {
		// Uses the same Java, classpath and style folder property as this JVM, with user.home
		// pointed at the temporary folder.
		ProcessBuilder builder = new ProcessBuilder(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + home.getRoot(), "-Ddirstyles=" + System.getProperty("dirstyles"),
				StartProbe.class.getName(), argument);
		// PATH is set per run so that a test can leave no browser command to find.
		builder.environment().put("PATH", path);
		builder.redirectErrorStream(true);
		Process process = builder.start();
		// stderr is merged in, and the output is read to its end before waiting, so a full pipe
		// cannot stall the child.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		status = process.exitValue();
		return output;
	}

	private File preferences() {
		return new File(home.getRoot(), ".numeristrc");
	}

	@Test
	public void missingPreferencesFileIsCreatedAndDualViewModeIsTaken() throws Exception {
		assertTrue(run(System.getenv("PATH"), "").contains("dual view: false"));
		assertEquals(0, status);
		assertTrue(preferences().exists());

		// Lower case dual is accepted as the view mode.
		Files.write(preferences().toPath(), "view_mode=dual\n".getBytes());
		assertTrue(run(System.getenv("PATH"), "").contains("dual view: true"));
	}

	@Test
	public void invalidViewModeFallsBackAndTheFileIsRewrittenKeepingUnknownKeys() throws Exception {
		Files.write(preferences().toPath(), "view_mode=triple\ncolour=blue\n".getBytes());
		assertTrue(run(System.getenv("PATH"), "").contains("dual view: false"));
		// Compared as sets because the test does not rely on the order of the rewritten lines. The
		// bad view mode becomes single, the default style is added and the unknown key is kept.
		assertEquals(new HashSet<String>(Arrays.asList("view_mode=single", "default_style=shine_cs", "colour=blue")),
				new HashSet<String>(Files.readAllLines(preferences().toPath())));
	}

	@Test
	public void defaultStyleThatNamesNoStyleShowsAnErrorAndExitsWithStatusOne() throws Exception {
		Files.write(preferences().toPath(), "default_style=nosuch\n".getBytes());
		String output = run(System.getenv("PATH"), "");
		assertTrue(output, output.contains("message: Style initialization failed (nosuch)"));
		assertFalse(output.contains("dual view"));
		assertEquals(1, status);
	}

	@Test
	public void withoutABrowserCommandHelpWarnsWithTheUrl() throws Exception {
		// An empty folder as PATH leaves no browser command. The warning comes as a message, and
		// the program still exits with 0.
		String output = run(home.getRoot().getPath(), "help");
		assertTrue(output, output.contains("message: Could not run a web browser with URL: "
				+ "http://www.numerist.example/software/numerist"));
		assertEquals(0, status);
	}
}
