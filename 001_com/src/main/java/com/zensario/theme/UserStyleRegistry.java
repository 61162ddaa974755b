package com.zensario.theme;

import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Register user style names.
 */
public final class UserStyleRegistry {

  /**
   * The getters hand out these list objects themselves. loadStyles replaces them with new lists
   * and never clears them in place.
   */
  private static volatile List<UserStyleType> blockStyles = new ArrayList<>();

  private static volatile List<UserStyleType> tableStyles = new ArrayList<>();

  private static volatile List<UserStyleType> characterStyles = new ArrayList<>();

  static {
    // Styles are preloaded only when isTomcatDeployed() is true. Otherwise the lists stay empty
    // until loadStyles is called.
    if (AppUtils.isTomcatDeployed()) {
      loadStyles();
    }
  }

  /**
   * Check if the given style name is user-defined style.
   * 
   * @param styleName style name
   * @return boolean predicate to indicate user style
   */
  public static boolean isUserStyleName(String styleName) {
    // A user style is recognised only by the "r_" prefix, and null is never one.
    if (styleName != null && styleName.startsWith("r_")) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Get user-defined block styles.
   * 
   * @return block styles list
   */
  public static List<UserStyleType> getBlockStyles() {
    return blockStyles;
  }
  
  /**
   * Get user-defined table styles.
   * 
   * @return table styles list
   */
  public static List<UserStyleType> getTableStyles() {
    return tableStyles;
  }
  
  /**
   * Get user-defined character styles.
   * 
   * @return character styles list
   */
  public static List<UserStyleType> getCharacterStyles() {
    return characterStyles;
  }

  /**
   * Get the style type for the given style name.
   * 
   * @param styleName style name
   * @return StyleType
   */
  public static StyleType styleTypeOf(String styleName) {
    // The suffix alone decides the type, so "r_note_div" gives ADMONITION. Any name without a
    // listed suffix falls back to CHARACTER, and a null name throws NullPointerException.
    if (styleName.endsWith("_p")) {
      return StyleType.NORMAL;
    } else if (styleName.endsWith("_pre")) {
      return StyleType.CODE;
    } else if (styleName.endsWith("_div")) {
      return StyleType.ADMONITION;
    } else if (styleName.endsWith("_dl")) {
      return StyleType.DEFINITION_LIST;
    } else if (styleName.endsWith("_table")) {
      return StyleType.TABLE;
    } else {
      return StyleType.CHARACTER;
    }
  }
  
  /**
   * Load user styles from the model store.
   */
  public static void loadStyles() {
    // The lists are filled in locals and swapped in at the end. Anything that is neither CHARACTER
    // nor TABLE counts as a block style.
    List<UserStyleType> tempBlockStyles = new ArrayList<>();
    List<UserStyleType> tempCharacterStyles = new ArrayList<>();
    List<UserStyleType> tempTableStyles = new ArrayList<>();
    List<UserStyleType> userStyles = ModelDao.findAll(UserStyleType.class);
    for (UserStyleType style : userStyles) {
      if (style.getType() == StyleType.CHARACTER) {
        tempCharacterStyles.add(style);
      } else if (style.getType() == StyleType.TABLE){
        tempTableStyles.add(style);
      } else {
        tempBlockStyles.add(style);
      }
    }
    blockStyles = tempBlockStyles;
    characterStyles = tempCharacterStyles;
    tableStyles = tempTableStyles;
  }

    // Names that other callers use for the members above.

    public static boolean isCustomStyle(String typeName) {
        return isUserStyleName(typeName);
    }

    public static StyleType getStyleType(String styleName) {
        return styleTypeOf(styleName);
    }
}
