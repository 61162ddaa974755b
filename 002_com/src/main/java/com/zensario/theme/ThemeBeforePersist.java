/*
 * Before a theme is persisted, serializes its styles into CONTENT and, for web themes, clears all
 * NamedBuffer instances.
 */
package com.zensario.theme;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.Model;
import com.zensario.model.annotation.ModelVisitor;

public class ThemeBeforePersist implements ModelVisitor {

	@Override
	public final void visit(Model src) {
		Theme theme = (Theme)src;
		theme.applyCreateHook();
		if (ThemeType.WEB == theme.getType()) {
			NamedBuffer.clearInstances();
		}
	}
}
