/*
 * Before a theme is saved, serializes its loaded styles into CONTENT and, for WEB themes only,
 * clears every NamedBuffer.
 */
package com.zensario.theme;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.Model;
import com.zensario.model.persist.ModelListener;

public class ThemeBeforePersist implements ModelListener {

	@Override
	public final <M extends Model> void beforePersist(M model) {
		Theme theme = (Theme) model;
		theme.applyPreSaveAnnotation();
		if (ThemeType.WEB == theme.getType()) {
			NamedBuffer.clearAll();
		}
	}

}
