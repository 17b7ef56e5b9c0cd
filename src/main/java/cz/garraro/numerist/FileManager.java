package cz.garraro.numerist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manager of operations on files in the numerist application.
 */
public final class FileManager {
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static FileManager manager=null;
	private String currentFile=null;
	private boolean modified=false;
		
	/**
	 * Returns an instance of this class that is singleton.  
	 * @return an instance of the files manager class.
	 */
	public static FileManager getInstance() {
		// if instance not yet created,
		if (manager==null) {
			// create it
			manager=new FileManager();
		}
		// return the file manager instance
		return manager;
	}
	
	// prevent anybody instantiating this class
	private FileManager() {
	}	

	/**
	 * Loads file with a given filename, breaks it down into vector of strings (lines of the file)
	 *  and returns this vector of strings.
	 * @param filename filename, including absolute or relative path from the application's current location
	 * @return Vector of Strings that represent lines of the loaded file.
	 */
	public Vector<String> loadFile(String filename) throws FileNotFoundException, IOException {
		String tmp;
		Vector<String> lines=new Vector<String>();
		// create new buffered reader, closed however the reading ends
		try (BufferedReader reader=new BufferedReader(new FileReader(filename))) {
			// read all the lines of the file and add them to the vector of strings
			while ((tmp=reader.readLine())!=null)
				lines.add(tmp);
		}
		// Set only after every line was read, so a failed read keeps the previous filename.
		currentFile=new String(filename);
		return lines;
	}
	
	/**
	 * Saves the current content (all entries in the application) into the current file and clears
	 * the modified flag.
	 */
	public void saveFile() throws IOException {
		// just save as the current file
		this.saveFileAs(currentFile);
		// we just saved any changes, clear modified flag
		this.setFileModifiedFlag(false);
	}
	
	/**
	 * Saves the current content (all entries in the application), to a given file. If that's an unusable
	 * file, like a directory, <code>IOException</code> will be thrown. 
	 * @param filename filename, including absolute or relative path from the application's current location
	 */
	public void saveFileAs(String filename) throws IOException {
		// create a buffered writer from the filename, closed however the writing ends
		try (BufferedWriter writer=new BufferedWriter(new FileWriter(filename))) {
			// fetch the instance of the diagrams manager,
			Manager dManager=Manager.getInstance();
			// Items are written in their current order, one line per entry, so a sorted or reversed
			// order is what gets saved and later reloaded line by line. This method changes neither
			// the current filename nor the modified flag. saveFile clears the flag only after this
			// returns without an exception.
			Iterator<Item> iterator=dManager.itemsIterator();
			// iterate all the entries & write them to the file
			while (iterator.hasNext()) {
				writer.write(iterator.next().fetchEntry().getSourceString());
				writer.newLine();
			}
		}
	}
	
	/**
	 * Sets a filename of the last file which has been read from/saved to.
	 * @param filename new filename of the most recently loaded/saved file
	 */
	public final void setCurrentFilename(String filename) {
		// Both accessors hand out a copy of the string; null stays null.
		currentFile=filename==null?null:new String(filename);
	}
	
	/**
	 * Returns a filename of the last file which has been read from/saved to.
	 * @return a String filename of the last loaded/saved file
	 */
	public final String getCurrentFilename() {
		return currentFile==null?null:new String(currentFile);
	}

	/**
	 * Sets a flag that tells if the current file has not been saved since the last modifications. 
	 * @param modifiedFlag <code>true</code> tells the flag that the file was just modified and has
	 * not been saved ever since;
	 *  <code>false</code> tells the flag that there are no modifications, the file has just been
	 *  saved.
	 */
	public final void setFileModifiedFlag(boolean modifiedFlag) {
		modified=modifiedFlag;
	}
	
	/**
	 * Returns a flag that tells if the current file has been modified since the last save. 
	 * @return <code>true</code> if the file has been modified since it was last saved;
	 *  <code>false</code> if there are no changes since then
	 */
	public final boolean fileModified() {
		return modified;
	}
}
