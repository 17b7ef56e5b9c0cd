/*
 * Gets localized interface strings from the "langs" bundle. init must run before get, and get
 * throws MissingResourceException for an unknown key.
 */
package cz.garraro.numerist;

import java.util.Locale;
import java.util.ResourceBundle;

/*
 * Texts used for localization.
 */
public class Texts {
	
	private static ResourceBundle resources;
	private static ResourceBundle filechooser;


	public static String get(String key) {
		return resources.getString(key);
	}


	public static void init(Locale locale) {
		resources = ResourceBundle.getBundle("langs", locale);
		filechooser = ResourceBundle.getBundle("filechooser", locale);
	}

}
