package cz.garraro.numerist;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the tests that work the running program: it starts once for the test class, and each
 * test starts from no entries.
 */
public abstract class ProgramTest {
	protected static ApplicationWindow window;

	@BeforeClass
	public static void startProgram() throws Exception {
		window = Gui.start();
	}

	@Before
	public void startFresh() throws Exception {
		Gui.reset();
	}
}
