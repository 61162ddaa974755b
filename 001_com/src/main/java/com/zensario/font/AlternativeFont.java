package com.zensario.font;

import com.zensario.model.Model;

/**
 * A font used in place of FONT for characters it lacks, at SCALE percent, in SORT order.
 */
public class AlternativeFont extends Model {

	private static final long serialVersionUID = 4190513366297518412L;

	private String font;
	private String alternative;
	private int scale = 100;

	public AlternativeFont() {
	}

	public AlternativeFont( String font, String alternative, int scale ) {
		this.font = font;
		this.alternative = alternative;
		this.scale = scale;
	}

	public String getAlternative() {
		return alternative;
	}

	public int getScale() {
		return scale;
	}

}
