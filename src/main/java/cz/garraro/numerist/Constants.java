package cz.garraro.numerist;

/**
 * Constants, literals and enums that are used in this application.
 */
public interface Constants {
	/**
	 * Interface fields are implicitly public static final, so Application gets OK by implementing
	 * this interface. The mode flags below are plain booleans, so flags from different pairs with
	 * the same value cannot be told apart by the compiler. For example, THUMBNAIL, VIEW_MODE_DUAL,
	 * INSIDE_TOP_PANEL, INSERT_BEFORE and INCREMENT are all true, and a method taking a boolean
	 * accepts any of them. Keep each pair's values opposite, because callers may pass either the
	 * constant or a negated value. The enum nested here is implicitly static.
	 */
	public enum ItemEvents {EVENT_ITEM_SELECTION, EVENT_ENTRY_CHANGED};
	
	/** Denotes application name. */
	public static final String APPNAME = "numerist";
	/** Denotes application version. */
	public static final String VERSION = "0.1";
	/** Denotes application release. */
	public static final String RELEASE = "2";
	/** Denotes application license */
	public static final String LICENSE = "GNU GPL 3";
	/** Denotes application author's name. */
	public static final String AUTHORS = "John Doe";
	/** Denotes application author's contact email*/
	public static final String CONTACT_EMAIL = "john.doe@mail.example";
	/** Denotes filename where application configuration is stored. */
	public static final String APPLICATION_CONFIG_FILENAME = "numeristrc";
	/** Denotes a key under which is a color configuration for a row line stored in configuration. */
	public static final String CONFIG_DIAGRAM_ROW_COLOR = "colorrowline";
	/** Denotes a key under which is a color configuration for a column line stored in configuration. */
	public static final String CONFIG_DIAGRAM_COLUMN_COLOR = "colorrowline";
	/** Denotes a key under which is a color configuration for an inner diagonal line stored in configuration. */
	public static final String CONFIG_DIAGRAM_INNER_DIAGONAL_COLOR = "colordiagonalline";
	/** Denotes a key under which is a color configuration for an outer diagonal line stored in configuration. */
	public static final String CONFIG_DIAGRAM_OUTER_DIAGONAL_COLOR = "colordiagonalline0";
	/** Denotes a key under which is a configuration for last used mapping schema stored. */
	public static final String CONFIG_MAPPING_SCHEMA = "nummapping";
	/** Denotes a default mapping schema. */
	public static final String CONFIG_MAPPING_DEFAULT = "369";
	
	/** Denotes a code for successful return code. */
	public static final int OK = 0;
	/** Denotes an error code which is returned when application configuration failed. */
	public static final int CONFIG_FAILURE = 1;
	
	/** Denotes that <code>Canvas</code> displays one entry at a time. */
	public static final boolean VIEW_MODE_SINGLE = false;
	/** Denotes that <code>Canvas</code> displays two entries at a time. */
	public static final boolean VIEW_MODE_DUAL = true;
	
	/** Denotes that a diagram is used to display a full entry. */
	public static final boolean FULL_DIAGRAM = false;
	/** Denotes that a diagram is used to display an entry thumbnail. */
	public static final boolean THUMBNAIL = true;
	
	/** Denotes that a file has been modified. */
	public static final boolean FILE_MODIFIED = true;
	/** Denotes that a file has not been modified. */
	public static final boolean FILE_NOT_MODIFIED = false;
	
	/** Denotes that a diagram is inside main panel. */
	public static final boolean INSIDE_MAIN_PANEL = false;
	/** Denotes that a diagram is inside top panel. */
	public static final boolean INSIDE_TOP_PANEL = true;
	
	/** Denotes that an entry is inserted before given position. */
	public static final boolean INSERT_BEFORE = true;
	/** Denotes the first possible position in a widget containing entries.*/
	public static final int FIRST_POSITION = 0;
	
	/** Denotes a sub directory where style objects are stored. */
	public static final String stylesDirectory = "styles";
	/** Denotes a name of a default style. */
	public static final String defaultStyleName = "shine_cs";
	/** Denotes a suffix of style files. */
	public static final String styleFileSuffix = "style";
	
	/** Denotes a URL to project website. */
	public static final String PROJECT_URL = "http://www.project-site.example/software/numerist";
	/** Denotes a relative URL to page which offers ways how support the project. */
	public static final String PROJECT_SUPPORT_RELATIVE_URL = "/support";
	
	/** Denotes increment operation. */	
	public static final boolean INCREMENT = true;
	/** Denotes decrement operation. */
	public static final boolean DECREMENT = false;
}
