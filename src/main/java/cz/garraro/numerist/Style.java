package cz.garraro.numerist;

import cz.garraro.utils.ConfigurationUtils;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/* 
 * Drawing style stored in file.
 * Contains all style parameters and methods for getting them.
 */
public class Style {

	/*
	 * Creates new style with informations from styleConfigFile.
	 * Throws IOException if style loading fails.
	 */
	protected Style(File styleConfigFile) throws IOException {
		// The Mapping is created before loading, so a style file without "nummapping" keeps the
		// default schema.
		if (styleConfigFile == null)
			throw new IllegalArgumentException("style file is null");
		mapping = new Mapping();

		if (!loadConfigFromFile(styleConfigFile))
			throw new IOException("style loading error");

		// Determine style name.
		styleName = styleConfigFile.getName().split(Constants.styleFileSuffix)[0];
		// Drops the character before "style". For "dark.style", split gives "dark.", which becomes
		// "dark".
		styleName = styleName.substring(0, styleName.length() - 1);
	}


	/*
	 * Creates style copy.
	 */
	public Style(Style oldStyle) {
		styleName = new String(oldStyle.getName());
		// Read-only view over a fresh copy from getMap, so the copy shares no mutable map with the
		// original.
		map = Collections.unmodifiableMap(oldStyle.getMap());
		mapping = oldStyle.getMapping();
	}


	/*
	 * Returns 'key' value from style file.
	 * Return null if key-value pair not found.
	 */
	public String get(String key) {
		return map.get(key);
	}


	/*
	 * Returns number for diagram position [0..8] according to current mapping schema.
	 */
	public int getNumberOnPos(int pos) {
		return mapping.getNumberOnPos(pos);
	}


	/*
	 * Returns position [0..8] of number by current mapping schema.
	 */
	public int getPositionOfNumber(int number) {
		return mapping.getPositionOfNumber(number);
	}


	/*
	 * Get color for "number". Searches style file for record with
	 * key string "colornumberNUMBER".
	 * Returns default color defNumberColor if some error occures
	 * (record is not valid color definition or key-value pair
	 * with key "colornumberNUMBER" not found).
	 */
	public Color getColorForNumber(int number) {
		return ConfigColor.getColor(map.get("colornumber" + number), defNumberColor);
	}


	/*
	 * Get color for line. Searches style file for record with
	 * key string "colorrowlineNUMBER" or "colordiagonallineNUMBER".
	 * Returns default color if some error occures
	 * (key-value pair not found or invalid values of NUMBER).
	 */
	public Color getColorForLine(int line) {
		// Lines 1-3 and 4-6 read the same keys colorrowline1..3, so line 5 uses "colorrowline2".
		// Lines 7-8 read colordiagonalline1..2. Line 9 reads colordiagonalline0 and defaults to
		// gray. Any other value gets red.
		if (line > 0 && line < 4)
			return ConfigColor.getColor(map.get(Constants.CONFIG_DIAGRAM_ROW_COLOR + line), defLineColor);
		else if (line > 3 && line < 7)
			return ConfigColor.getColor(map.get(Constants.CONFIG_DIAGRAM_COLUMN_COLOR + (line - 3)), defLineColor);
		else if (line > 6 && line < 9)
			return ConfigColor.getColor(map.get(Constants.CONFIG_DIAGRAM_INNER_DIAGONAL_COLOR + (line - 6)), defLineColor);
		else if (line == 9)
			return ConfigColor.getColor(map.get(Constants.CONFIG_DIAGRAM_OUTER_DIAGONAL_COLOR), defDiagonalLineColor);
		else
			return defLineColor;
	}


	/*
	 * Returns style name.
	 */
	public String getName() {
		return new String(styleName);
	}


	/*
	 * Returns copy of current Style mapping object.
	 */
	public Mapping getMapping() {
		return new Mapping(mapping.getSchema());
	}


	/*
	 * Returns styles key-value map.
	 */
	private Map<String, String> getMap() {
		return new HashMap<String, String>(map);
	}


	/*
	 * Loads config file into styles key-value map.
	 * Return true if successful, false on error.
	 */
	private boolean loadConfigFromFile(File styleFile) {
		try {
			map = new HashMap<String, String>(100);
			// If readConfiguration returns false, the method returns without clearing map.
			if (!ConfigurationUtils.readConfiguration(styleFile.getAbsolutePath(), map))
				return false;

			String configMapping;
			// An unsupported schema throws IllegalArgumentException here. It is caught below, and
			// loading reports false.
			if ((configMapping = get(Constants.CONFIG_MAPPING_SCHEMA)) != null)
				mapping = new Mapping(configMapping);
			return true;
		}
		catch (FileNotFoundException ex) {
			System.err.println("style file '" + styleFile.getAbsolutePath() + "' not found");
		}
		catch (IOException ex) {
			System.err.println("style file '" + styleFile.getAbsolutePath() + "' i/o error");
		}
		catch (Exception ex) {
			System.err.println("error while reading style file '" + styleFile.getAbsolutePath() + "'");
		}
		// Leaves no partially read entries after an exception.
		map.clear();
		return false;
	}


	private class Mapping {

		/*
		 * Creates default mapping object with default numbers mapping.
		 */
		private Mapping() {
			this(defaultSchema);
		}


		/*
		 * Creates mapping object with schema 'mapping'.
		 */
		private Mapping(String schema) throws IllegalArgumentException {
			// Only the default schema "369" is accepted, and every Mapping uses the fixed tables
			// below.
			if (schema.equals(defaultSchema))
				return;
			else
				throw new IllegalArgumentException("unsupported mapping '" + schema + "'");
		}


		/*
		 * Returns current mapping schema
		 */
		private String getSchema() {
			return new String(currentSchema);
		}


		/**
		 * Both tables have 9 entries: numbers by position 0..8, and 1-based positions by number
		 * 1..9. A position outside 0..8 or a number outside 1..9 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		protected int getNumberOnPos(int pos) {
			return numbers[pos];
		}


		protected int getPositionOfNumber(int number) {
			return positions[number - 1] - 1;
		}


		protected int[] numbers = {3, 6, 9, 2, 5, 8, 1, 4, 7};
		protected int[] positions = {7, 4, 1, 8, 5, 2, 9, 6, 3};
		protected String currentSchema = Constants.CONFIG_MAPPING_DEFAULT;
		protected static final String defaultSchema = Constants.CONFIG_MAPPING_DEFAULT;
	}


	protected Map<String, String> map;
	protected Mapping mapping;
	public static final Color defNumberColor = Color.WHITE; 
	protected static final Color defLineColor = Color.RED; 
	protected static final Color defDiagonalLineColor = Color.GRAY; 
	protected String styleName;


	/*
	 * Class for parsing configuration colors.
	 */
	protected static class ConfigColor {

		/*
		 * If colorString is not valid color definition, returns default color.
		 */
		public static Color getColor(String colorString, Color defaultColor) {
			// Expects "r,g,b", for example "255,0,0". Components past the third are ignored. Fewer
			// parts, spaces, non-numbers, or values outside 0..255 all fall back to defaultColor.
			if (colorString == null)
				return defaultColor;
			try {
				String[] colorStrs = colorString.split(",");
				return new Color(Integer.valueOf(colorStrs[0]), Integer.valueOf(colorStrs[1]), Integer.valueOf(colorStrs[2]));
			}
			catch (Exception ex) {
				System.err.println("bad color constructor arguments: '" + colorString + "'");
				return defaultColor;
			}
		}
	}

}
