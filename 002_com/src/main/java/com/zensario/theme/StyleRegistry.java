/*
 * Holds the user-defined style types in three static lists (character, table and block) filled
 * from the database by loadStyles, and classifies style names by their suffix. Each list is
 * replaced as a whole volatile reference, so readers of the getters see either the old set or the
 * new one, never a partly built list.
 */
package com.zensario.theme;

import com.zensario.model.EntityDao;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

public final class StyleRegistry {
	
	private static String customPrefix = "r_";
	private static String normalSuffix = "_p";
	private static String codeSuffix = "_pre";
	private static String admonitionSuffix = "_div";
	private static String definitionSuffix = "_dl";
	private static String tableSuffix = "_table";
	private static String spanSuffix = "_span";
	
	private static volatile List blockStyles = new ArrayList();
	private static volatile List tableStyles = new ArrayList();
	private static volatile List characterStyles = new ArrayList();	
	
	static {
		// Styles load on their own only inside a servlet container; elsewhere the lists stay empty
		// until loadStyles is called.
		if (AppEnvironment.isServletContainer()) {
			loadStyles();
		}
	}	
	
	public static boolean isCustomStyle(String typeName) {
		if (typeName != null && typeName.startsWith(customPrefix)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the current list instance; a later loadStyles replaces it rather than changing it.
	 */
	public static List getBlockStyles() {
		return blockStyles;
	}
    
	public static List getTableStyles() {
		return tableStyles;
	}
		
	public static List getCharacterStyles() {
		return characterStyles;
	}
    
	public static ElementStyle2 getStyleType(String styleName) {
		// Checks run in this order, and a name with no known suffix counts as CHARACTER:
		// "r_note_div" gives ADMONITION and "r_bold" gives CHARACTER. A null name throws.
		if (styleName.endsWith(normalSuffix)) {
			return ElementStyle2.NORMAL;
		} else if (styleName.endsWith(codeSuffix)) {
			return ElementStyle2.CODE;
		} else if (styleName.endsWith(admonitionSuffix)) {
			return ElementStyle2.ADMONITION;
		} else if (styleName.endsWith(definitionSuffix)) {
			return ElementStyle2.DEFINITION_LIST;
		} else if (styleName.endsWith(tableSuffix)) {
			return ElementStyle2.TABLE;
		} else {
			return ElementStyle2.CHARACTER;
		}
	}
    
    public static void loadStyles() {
    	List blockStyles = new ArrayList();
    	List characterStyles = new ArrayList();
    	List tableStyles = new ArrayList();
    	
    	// Each style is sorted by its own type, and anything that is neither CHARACTER nor TABLE
    	// goes into the block list.
    	for (UserStyleType style : (List<UserStyleType>)EntityDao.findAll(UserStyleType.class)) {
    		if (style.getType() == ElementStyle2.CHARACTER) {
    			characterStyles.add(style);
    		} else if (style.getType() == ElementStyle2.TABLE) {
    			tableStyles.add(style);
    		} else {
    			blockStyles.add(style);
    		}
    	}
    	
    	StyleRegistry.blockStyles = blockStyles;
    	StyleRegistry.tableStyles = tableStyles;
    	StyleRegistry.characterStyles = characterStyles;    	
    }
    
    private static void addStyle(UserStyleType style) {
    	if (style.getType() == ElementStyle2.CHARACTER) {
			characterStyles.add(style);
		} else if (style.getType() == ElementStyle2.TABLE) {
			tableStyles.add(style);
		} else {
			blockStyles.add(style);
		}
    }
    
    private static void clearStyles() {
    	characterStyles.clear();
    	tableStyles.clear();
    	blockStyles.clear();
    }
}
