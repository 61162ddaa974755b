/*
 * Builds a fixed lookup from colour type to a named set of hex shades, filled once when the class
 * is first initialised and read through getShades. Each ColorShades is created, registered in the
 * map and then filled, so every caller shares those same instances. The shades field of
 * ColorShades is package-visible, so code in this package can change an entry, and that change is
 * seen by every later caller. A typical read is
 * MaterialPalette.getShades(ColorType.BLUE).getPrimary(), which looks up key "500" and returns
 * "#2196F3".
 */
package com.zensario.html.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so callers use it without an instance.
 */
public final class MaterialPalette {
	
	/**
	 * Twenty colour types get an entry, each from its own block below; a type with no block has no
	 * key here. The map is written only in the static block of this class.
	 */
	private static final Map<ColorType, ColorShades> colors = new HashMap<ColorType, ColorShades>();
	
	static {

		// The one local variable is reused for every colour. Each block starts with a new
		// instance, so reassigning the variable leaves the sets already stored unchanged.
		ColorShades shade = new ColorShades();
		// Registering the set before filling it works because the map stores a reference to this
		// object, so the shades added next are seen through the map.
		colors.put(ColorType.RED, shade);
		// Keys are strings: getShade(int) turns 50 into "50", while accent keys such as "A100" can
		// only be reached through getShade(String). Within a colour, values run from the lightest
		// at 50, here #FFEBEE, to the darkest at 900, here #B71C1C.
		shade.shades.put("50","#FFEBEE");
		shade.shades.put("100","#FFCDD2");
		shade.shades.put("200","#EF9A9A");
		shade.shades.put("300","#E57373");
		shade.shades.put("400","#EF5350");
		// Key "500" is the one getPrimary reads, so for RED it returns #F44336.
		shade.shades.put("500","#F44336");
		shade.shades.put("600","#E53935");
		shade.shades.put("700","#D32F2F");
		shade.shades.put("800","#C62828");
		shade.shades.put("900","#B71C1C");
		// A-prefixed accent entries exist only for the sixteen colour types from RED to
		// DEEP_ORANGE. A lookup of any key not put here, such as "A300" or "1000", returns null.
		shade.shades.put("A100","#FF8A80");
		shade.shades.put("A200","#FF5252");
		shade.shades.put("A400","#FF1744");
		shade.shades.put("A700","#D50000");
		
		// Every colour block follows the same three steps: new instance, registration under its
		// ColorType, then the numbered shades and, for most colours, four accents. A colour added
		// here needs all three steps, or its lookup returns null or an empty set.
		shade = new ColorShades();
		colors.put(ColorType.PINK, shade);
		shade.shades.put("50","#FCE4EC");
		shade.shades.put("100","#F8BBD0");
		shade.shades.put("200","#F48FB1");
		shade.shades.put("300","#F06292");
		shade.shades.put("400","#EC407A");
		shade.shades.put("500","#E91E63");
		shade.shades.put("600","#D81B60");
		shade.shades.put("700","#C2185B");
		shade.shades.put("800","#AD1457");
		shade.shades.put("900","#880E4F");
		shade.shades.put("A100","#FF80AB");
		shade.shades.put("A200","#FF4081");
		shade.shades.put("A400","#F50057");
		shade.shades.put("A700","#C51162");
		
		shade = new ColorShades();
		colors.put(ColorType.PURPLE, shade);
		shade.shades.put("50","#F3E5F5");
		shade.shades.put("100","#E1BEE7");
		shade.shades.put("200","#CE93D8");
		shade.shades.put("300","#BA68C8");
		shade.shades.put("400","#AB47BC");
		shade.shades.put("500","#9C27B0");
		shade.shades.put("600","#8E24AA");
		shade.shades.put("700","#7B1FA2");
		shade.shades.put("800","#6A1B9A");
		shade.shades.put("900","#4A148C");
		shade.shades.put("A100","#EA80FC");
		shade.shades.put("A200","#E040FB");
		shade.shades.put("A400","#D500F9");
		shade.shades.put("A700","#AA00FF");

		shade = new ColorShades();
		colors.put(ColorType.DEEP_PURPLE, shade);
		shade.shades.put("50","#EDE7F6");
		shade.shades.put("100","#D1C4E9");
		shade.shades.put("200","#B39DDB");
		shade.shades.put("300","#9575CD");
		shade.shades.put("400","#7E57C2");
		shade.shades.put("500","#673AB7");
		shade.shades.put("600","#5E35B1");
		shade.shades.put("700","#512DA8");
		shade.shades.put("800","#4527A0");
		shade.shades.put("900","#311B92");
		shade.shades.put("A100","#B388FF");
		shade.shades.put("A200","#7C4DFF");
		shade.shades.put("A400","#651FFF");
		shade.shades.put("A700","#6200EA");
		
		shade = new ColorShades();
		colors.put(ColorType.INDIGO, shade);
		shade.shades.put("50","#E8EAF6");
		shade.shades.put("100","#C5CAE9");
		shade.shades.put("200","#9FA8DA");
		shade.shades.put("300","#7986CB");
		shade.shades.put("400","#5C6BC0");
		shade.shades.put("500","#3F51B5");
		shade.shades.put("600","#3949AB");
		shade.shades.put("700","#303F9F");
		shade.shades.put("800","#283593");
		shade.shades.put("900","#1A237E");
		shade.shades.put("A100","#8C9EFF");
		shade.shades.put("A200","#536DFE");
		shade.shades.put("A400","#3D5AFE");
		shade.shades.put("A700","#304FFE");
		
		shade = new ColorShades();
		colors.put(ColorType.BLUE, shade);
		shade.shades.put("50","#E3F2FD");
		shade.shades.put("100","#BBDEFB");
		shade.shades.put("200","#90CAF9");
		shade.shades.put("300","#64B5F6");
		shade.shades.put("400","#42A5F5");
		shade.shades.put("500","#2196F3");
		shade.shades.put("600","#1E88E5");
		shade.shades.put("700","#1976D2");
		shade.shades.put("800","#1565C0");
		shade.shades.put("900","#0D47A1");
		shade.shades.put("A100","#82B1FF");
		shade.shades.put("A200","#448AFF");
		shade.shades.put("A400","#2979FF");
		shade.shades.put("A700","#2962FF");
		
		shade = new ColorShades();
		colors.put(ColorType.LIGHT_BLUE, shade);
		shade.shades.put("50","#E1F5FE");
		shade.shades.put("100","#B3E5FC");
		shade.shades.put("200","#81D4FA");
		shade.shades.put("300","#4FC3F7");
		shade.shades.put("400","#29B6F6");
		shade.shades.put("500","#03A9F4");
		shade.shades.put("600","#039BE5");
		shade.shades.put("700","#0288D1");
		shade.shades.put("800","#0277BD");
		shade.shades.put("900","#01579B");
		shade.shades.put("A100","#80D8FF");
		shade.shades.put("A200","#40C4FF");
		shade.shades.put("A400","#00B0FF");
		shade.shades.put("A700","#0091EA");

		shade = new ColorShades();
		colors.put(ColorType.CYAN, shade);
		shade.shades.put("50","#E0F7FA");
		shade.shades.put("100","#B2EBF2");
		shade.shades.put("200","#80DEEA");
		shade.shades.put("300","#4DD0E1");
		shade.shades.put("400","#26C6DA");
		shade.shades.put("500","#00BCD4");
		shade.shades.put("600","#00ACC1");
		shade.shades.put("700","#0097A7");
		shade.shades.put("800","#00838F");
		shade.shades.put("900","#006064");
		shade.shades.put("A100","#84FFFF");
		shade.shades.put("A200","#18FFFF");
		shade.shades.put("A400","#00E5FF");
		shade.shades.put("A700","#00B8D4");
		
		shade = new ColorShades();
		colors.put(ColorType.TEAL, shade);
		shade.shades.put("50","#E0F2F1");
		shade.shades.put("100","#B2DFDB");
		shade.shades.put("200","#80CBC4");
		shade.shades.put("300","#4DB6AC");
		shade.shades.put("400","#26A69A");
		shade.shades.put("500","#009688");
		shade.shades.put("600","#00897B");
		shade.shades.put("700","#00796B");
		shade.shades.put("800","#00695C");
		shade.shades.put("900","#004D40");
		shade.shades.put("A100","#A7FFEB");
		shade.shades.put("A200","#64FFDA");
		shade.shades.put("A400","#1DE9B6");		
		shade.shades.put("A700","#00BFA5");		
		
		shade = new ColorShades();
		colors.put(ColorType.GREEN, shade);
		shade.shades.put("50","#E8F5E9");
		shade.shades.put("100","#C8E6C9");
		shade.shades.put("200","#A5D6A7");
		shade.shades.put("300","#81C784");
		shade.shades.put("400","#66BB6A");
		shade.shades.put("500","#4CAF50");
		shade.shades.put("600","#43A047");
		shade.shades.put("700","#388E3C");
		shade.shades.put("800","#2E7D32");
		shade.shades.put("900","#1B5E20");
		shade.shades.put("A100","#B9F6CA");
		shade.shades.put("A200","#69F0AE");
		shade.shades.put("A400","#00E676");
		shade.shades.put("A700","#00C853");
		
		shade = new ColorShades();
		colors.put(ColorType.LIGHT_GREEN, shade);
		shade.shades.put("50","#F1F8E9");
		shade.shades.put("100","#DCEDC8");
		shade.shades.put("200","#C5E1A5");
		shade.shades.put("300","#AED581");
		shade.shades.put("400","#9CCC65");
		shade.shades.put("500","#8BC34A");
		shade.shades.put("600","#7CB342");
		shade.shades.put("700","#689F38");
		shade.shades.put("800","#558B2F");
		shade.shades.put("900","#33691E");
		shade.shades.put("A100","#CCFF90");
		shade.shades.put("A200","#B2FF59");
		shade.shades.put("A400","#76FF03");
		shade.shades.put("A700","#64DD17");
		
		shade = new ColorShades();
		colors.put(ColorType.LIME, shade);
		shade.shades.put("50","#F9FBE7");
		shade.shades.put("100","#F0F4C3");
		shade.shades.put("200","#E6EE9C");
		shade.shades.put("300","#DCE775");
		shade.shades.put("400","#D4E157");
		shade.shades.put("500","#CDDC39");
		shade.shades.put("600","#C0CA33");
		shade.shades.put("700","#AFB42B");
		shade.shades.put("800","#9E9D24");
		shade.shades.put("900","#827717");
		shade.shades.put("A100","#F4FF81");
		shade.shades.put("A200","#EEFF41");
		shade.shades.put("A400","#C6FF00");
		shade.shades.put("A700","#AEEA00");
		
		shade = new ColorShades();
		colors.put(ColorType.YELLOW, shade);
		shade.shades.put("50","#FFFDE7");
		shade.shades.put("100","#FFF9C4");
		shade.shades.put("200","#FFF59D");
		shade.shades.put("300","#FFF176");
		shade.shades.put("400","#FFEE58");
		shade.shades.put("500","#FFEB3B");
		shade.shades.put("600","#FDD835");
		shade.shades.put("700","#FBC02D");
		shade.shades.put("800","#F9A825");
		shade.shades.put("900","#F57F17");
		shade.shades.put("A100","#FFFF8D");
		shade.shades.put("A200","#FFFF00");
		shade.shades.put("A400","#FFEA00");
		shade.shades.put("A700","#FFD600");

		shade = new ColorShades();
		colors.put(ColorType.AMBER, shade);
		shade.shades.put("50","#FFF8E1");
		shade.shades.put("100","#FFECB3");
		shade.shades.put("200","#FFE082");
		shade.shades.put("300","#FFD54F");
		shade.shades.put("400","#FFCA28");
		// For AMBER, getPrimary() returns #FFC107 and getShade(900) returns #FF6F00.
		shade.shades.put("500","#FFC107");
		shade.shades.put("600","#FFB300");
		shade.shades.put("700","#FFA000");
		shade.shades.put("800","#FF8F00");
		shade.shades.put("900","#FF6F00");
		shade.shades.put("A100","#FFE57F");
		shade.shades.put("A200","#FFD740");
		shade.shades.put("A400","#FFC400");
		shade.shades.put("A700","#FFAB00");
		
		shade = new ColorShades();
		colors.put(ColorType.ORANGE, shade);
		shade.shades.put("50","#FFF3E0");
		shade.shades.put("100","#FFE0B2");
		shade.shades.put("200","#FFCC80");
		shade.shades.put("300","#FFB74D");
		shade.shades.put("400","#FFA726");
		shade.shades.put("500","#FF9800");
		shade.shades.put("600","#FB8C00");
		shade.shades.put("700","#F57C00");
		shade.shades.put("800","#EF6C00");
		shade.shades.put("900","#E65100");
		shade.shades.put("A100","#FFD180");
		shade.shades.put("A200","#FFAB40");
		shade.shades.put("A400","#FF9100");
		shade.shades.put("A700","#FF6D00");
		
		shade = new ColorShades();
		colors.put(ColorType.DEEP_ORANGE, shade);
		shade.shades.put("50","#FBE9E7");
		shade.shades.put("100","#FFCCBC");
		shade.shades.put("200","#FFAB91");
		shade.shades.put("300","#FF8A65");
		shade.shades.put("400","#FF7043");
		shade.shades.put("500","#FF5722");
		shade.shades.put("600","#F4511E");
		shade.shades.put("700","#E64A19");
		shade.shades.put("800","#D84315");
		shade.shades.put("900","#BF360C");
		shade.shades.put("A100","#FF9E80");
		shade.shades.put("A200","#FF6E40");
		shade.shades.put("A400","#FF3D00");
		shade.shades.put("A700","#DD2C00");
		
		// BROWN, GREY, BLUE_GREY and BLACK define only the ten numbered shades from 50 to 900, so
		// getShade("A100") on their sets returns null.
		shade = new ColorShades();
		colors.put(ColorType.BROWN, shade);
		shade.shades.put("50","#EFEBE9");
		shade.shades.put("100","#D7CCC8");
		shade.shades.put("200","#BCAAA4");
		shade.shades.put("300","#A1887F");
		shade.shades.put("400","#8D6E63");
		shade.shades.put("500","#795548");
		shade.shades.put("600","#6D4C41");
		shade.shades.put("700","#5D4037");
		shade.shades.put("800","#4E342E");
		shade.shades.put("900","#3E2723");

		// GREY runs from #FAFAFA at 50 to #212121 at 900, with its primary at #9E9E9E.
		shade = new ColorShades();
		colors.put(ColorType.GREY, shade);
		shade.shades.put("50","#FAFAFA");
		shade.shades.put("100","#F5F5F5");
		shade.shades.put("200","#EEEEEE");
		shade.shades.put("300","#E0E0E0");
		shade.shades.put("400","#BDBDBD");
		shade.shades.put("500","#9E9E9E");
		shade.shades.put("600","#757575");
		shade.shades.put("700","#616161");
		shade.shades.put("800","#424242");
		shade.shades.put("900","#212121");

		shade = new ColorShades();
		colors.put(ColorType.BLUE_GREY, shade);
		shade.shades.put("50","#ECEFF1");
		shade.shades.put("100","#CFD8DC");
		shade.shades.put("200","#B0BEC5");
		shade.shades.put("300","#90A4AE");
		shade.shades.put("400","#78909C");
		shade.shades.put("500","#607D8B");
		shade.shades.put("600","#546E7A");
		shade.shades.put("700","#455A64");
		shade.shades.put("800","#37474F");
		shade.shades.put("900","#263238");

		// BLACK is a darker grey ramp. Its shades 50 to 500 repeat GREY's 300 to 800 values; for
		// example, BLACK 50 equals GREY 300 (#E0E0E0) and BLACK 500 equals GREY 800 (#424242). The
		// ramp ends at #000000 at 900.
		shade = new ColorShades();
		colors.put(ColorType.BLACK, shade);
		shade.shades.put("50","#E0E0E0");
		shade.shades.put("100","#BDBDBD");
		shade.shades.put("200","#9E9E9E");
		shade.shades.put("300","#757575");
		shade.shades.put("400","#616161");
		shade.shades.put("500","#424242");
		shade.shades.put("600","#373737");
		shade.shades.put("700","#2C2C2C");
		shade.shades.put("800","#161616");
		shade.shades.put("900","#000000");
	}

	/**
	 * Returns the stored instance, so changes made through its shades map reach later callers. A
	 * type with no block above gives null, and chaining getPrimary() onto that throws
	 * NullPointerException.
	 */
	public static ColorShades getShades(ColorType type) {
		return colors.get(type);
	}
	
}
