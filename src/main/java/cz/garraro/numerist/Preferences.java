package cz.garraro.numerist;

import cz.garraro.utils.ConfigurationUtils;
import cz.garraro.utils.SystemUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 *   This is the class that provides access to user's preferences set to the
 *  application. This is singleton, so as is referenced for every request
 *  for the values.
 */
public class Preferences implements Constants {
	/** The name of the key for the application's preferred view mode. */
	public static final String PREFERENCE_APPLICATION_VIEW="view_mode";
	/**
	 * The name of the key for the default style for the application, e.g.
	 * for newly created entries.
	 */ 
	public static final String PREFERENCE_DEFAULT_STYLE="default_style";
	/** A constant for 'single' view mode, can be used when comparing */
	public static final String PREFERENCE_SINGLE_VIEW="single";
	/** A constant for 'dual' view mode, can be used when comparing */
	public static final String PREFERENCE_DUAL_VIEW="dual";
	/**
	 * Created on the first getInstance call and shared afterwards.
	 */
	private static Preferences prefInstance=null;
	private Map<String,String> preferences=new HashMap<String,String>();
	// currently unused
	private Map<String,String> runtimePreferences;
	
	private Preferences() {
		// default preferences
		preferences.put(PREFERENCE_APPLICATION_VIEW,PREFERENCE_SINGLE_VIEW);
		// The style name is not checked against the available styles here.
		preferences.put(PREFERENCE_DEFAULT_STYLE,defaultStyleName);
	}
	
	// singleton
	public static Preferences getInstance() {
		if (prefInstance==null)
			return (prefInstance=new Preferences());
		return prefInstance;
	}
	
	public String getPreference(String key) {
		return preferences.get(key);
	}
	
    public void fetchUserPreferences() {
		// user's configuration file
		String preferencesFile=null;
		// the preferences object for the preferences
		Map<String,String> loadedPreferences=new HashMap<String,String>();
		try {
			// prepare the user's configuration file based on where we're running..
			if ((preferencesFile=ConfigurationUtils.getApplicationConfigFile(SystemUtils.getOSTypeFlag(),
			  APPNAME))==null) {
				// some bad OR not implemented config location
				System.err.println("using default preferences");
				// Without a config location the constructor's defaults stay in effect.
				return;
			}
			// try to load preferences from that file
			ConfigurationUtils.readConfiguration(preferencesFile,loadedPreferences);
		} catch (IllegalArgumentException ex) {
			// The message is logged, and loading continues with whatever loadedPreferences holds.
			System.err.println(ex.getMessage());
		} catch (FileNotFoundException ex) {
			// use default preferences if no or not readable preferences file defined for user
			System.err.println("could not find application's configuration file, using default preferences");
			// nothing else to do, default preferences set in the constructor right now..
			return;
		} catch (IOException ex) {
			// use default preferences if some other i/o exception occured
			System.err.println("i/o error while loading application's configuratin file, check access "+
			  "permissions, using default preferences instead");
			return;
		}

		// let's iterate over the set...
		Iterator<String> iterator=loadedPreferences.keySet().iterator();
		// we going to log ignorance and errors, but continue running
		Map<String,String> ignoredPreferences=new HashMap<String,String>();
		int errors=0;
		while (iterator.hasNext()) {
			String key=iterator.next();
			String value=loadedPreferences.get(key);
			// if the key is generally not in default keys (a new key, or a deprecated one),
			if (!preferences.containsKey(key)) {
				// we skip the key but keep it for saving back
				System.err.println("preference '"+key+"' not known and is going to be ignored");
				ignoredPreferences.put(key,value);
				continue;
			}
			// the preference is known, now let's attempt to cover common mistakes
			if (key.equalsIgnoreCase(PREFERENCE_APPLICATION_VIEW)) {
				// The check ignores case, so "DUAL" passes and is stored exactly as written.
				if (!value.equalsIgnoreCase(PREFERENCE_SINGLE_VIEW) &&
				    !value.equalsIgnoreCase(PREFERENCE_DUAL_VIEW)) {
					System.err.println("preference '"+key+"' invalid, using single view mode");
					errors++;
					// The default stays in place, and the counted error makes the file be
					// rewritten below.
					continue;
				}
			} else if (key.equalsIgnoreCase(PREFERENCE_DEFAULT_STYLE)) {
				// the style name is not validated here
			}
			// the value for the key was OK, so set it
			preferences.put(key,value);
		}
		
		// finally, if we have found some errors, our job is to fix those errors in the file
		if (errors>0) {
			// Only invalid values trigger a rewrite; unknown keys alone do not.
			System.err.println("updating configuration file");
			try {
				// let's make the user's configuration file to reflect the chosen values for the keys that
				// we could identify, but leave the other keys as they are (including those that we couldn't
				// recognize and ignored)
				Map<String,String> preferencesRepaired=new HashMap<String,String>();
				// Known keys carry their current values, which are the defaults wherever a value
				// was invalid. Ignored keys are unknown ones, so they never overlap these.
				preferencesRepaired.putAll(preferences);
				preferencesRepaired.putAll(ignoredPreferences);
				// A failed write is only logged; the preferences already applied stay in effect.
				ConfigurationUtils.saveConfiguration(preferencesFile,preferencesRepaired);
			} catch (IOException ex) {
				// yes, definitely, continue running
				System.err.println("updating configuration file failed");
			}
		}
		
	}	
}
