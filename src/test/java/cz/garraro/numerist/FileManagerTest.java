/*
 * Runs FileManager on Manager's entries. Saving writes one entry per line in the current list
 * order and clears the modified flag. Save As leaves the flag and the current name as they were.
 * Loading a missing file throws and leaves the current name and the entries as they were.
 */
package cz.garraro.numerist;

import static cz.garraro.numerist.Gui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving entries to a file and loading them back.
 */
public class FileManagerTest extends ProgramTest {
	/**
	 * JUnit gives each test a new folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final FileManager files = FileManager.getInstance();

	@Test
	public void entriesAreSavedInTheirCurrentOrderAndSaveClearsTheModifiedFlag() throws Exception {
		// The entries are registered as Bob, Anna, Carl; reverseItems turns the list round to
		// Carl, Anna, Bob, and that is the order saveFile writes.
		Manager manager = Manager.getInstance();
		for (String name : new String[] {"Bob", "Anna", "Carl"})
			manager.registerEntry(name, StyleManager.getCurrentStyle());
		manager.reverseItems();
		File file = new File(folder.getRoot(), "names.txt");
		files.setCurrentFilename(file.getPath());
		files.setFileModifiedFlag(true);

		files.saveFile();
		assertEquals(Arrays.asList("Carl", "Anna", "Bob"), Files.readAllLines(file.toPath()));
		assertFalse(files.fileModified());

		// saveFileAs writes the same lines to another file, but the modified flag and the current
		// file name stay as they were.
		File copy = new File(folder.getRoot(), "copy.txt");
		files.setFileModifiedFlag(true);
		files.saveFileAs(copy.getPath());
		assertEquals(Files.readAllLines(file.toPath()), Files.readAllLines(copy.toPath()));
		assertTrue(files.fileModified());
		assertEquals(file.getPath(), files.getCurrentFilename());

		// Naming a folder as the target makes saveFileAs throw IOException.
		try {
			files.saveFileAs(folder.getRoot().getPath());
			fail("saved into a folder");
		} catch (IOException expected) {
		}
	}

	@Test
	public void aMissingFileKeepsTheCurrentNameAndTheEntries() throws Exception {
		File names = folder.newFile("names.txt");
		Files.write(names.toPath(), "Anna\nBob\n".getBytes());
		// A successful load returns true and makes the loaded file the current one.
		assertTrue(onEdt(() -> Manager.getInstance().setEntriesFromFile(names.getPath())));
		assertEquals(names.getPath(), files.getCurrentFilename());
		assertEquals(Arrays.asList("Anna", "Bob"), thumbnails());
		try {
			// onEdt rethrows the exception of its call, so the FileNotFoundException reaches the
			// test.
			onEdt(() -> Manager.getInstance().setEntriesFromFile(new File(folder.getRoot(), "missing").getPath()));
			fail("missing file loaded");
		} catch (FileNotFoundException expected) {
		}
		assertEquals(names.getPath(), files.getCurrentFilename());
		assertEquals(2, Manager.getInstance().getNumberOfItems());
	}
}
