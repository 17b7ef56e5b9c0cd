package cz.garraro.numerist;

import cz.garraro.utils.FileChooserLocale;

import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * starting class
 */
public final class Application implements Constants { 
	
	/**
	 * Main method, which starts the application.
	 * Uses <code>Preferences</code> to obtain a <code>Style</code> stored in configuration
	 * and uses it for initialization. If the <code>Style</code> cannot be set, the application exits.
	 * @param args command line arguments, currently not supported
	 */
	public static void main(String[] args) {
		// Texts and the file chooser locale are set up first, so the style failure dialog below
		// already shows localized text.
		Locale locale = Locale.getDefault(); 
	    Texts.init(locale);
	    FileChooserLocale.init(locale.getLanguage());
	    // Load style and set it as default
	    Preferences prefs = Preferences.getInstance();
	    prefs.fetchUserPreferences();
	    // Exits with status 1, the value of CONFIG_FAILURE, before any window exists if the stored
	    // style cannot be applied.
	    if(!setDefaultStyle(prefs.getPreference(Preferences.PREFERENCE_DEFAULT_STYLE))){
	    	System.exit(CONFIG_FAILURE);
	    }
	    // Initialize application
	    SwingUtilities.invokeLater(new Runnable() {
			// The window is created and shown on the Swing event dispatch thread, and only after a
			// style has been set.
			public void run() {
				ApplicationWindow.getInstance().setVisible(true);
			}
		});
	  }
	
	/**
	 * Sets default style, which is given by its file name.
	 * @param styleName file name of style
	 * @return true if successful, false otherwise
	 */
	private static boolean setDefaultStyle(String styleName){
		if(!StyleManager.setCurrentStyle(styleName)){
			JOptionPane.showMessageDialog(null, Texts.get("Style_initialization_failed") + " (" + styleName + ")",
					Texts.get("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Called when exiting the application.
	 */
	public static void quit() {
		// Exits with OK, which is 0.
		System.exit(OK);
	}	
}
