package com.zensario.theme;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.VersionedModel;
import com.zensario.model.annotation.ModelVisitor;

public class ThemeBeforePersist implements ModelVisitor {

	@Override
	public final void visit(VersionedModel src) {
		// The cast assumes the visitor is registered only for Theme, as the TypeProvider
		// annotation on Theme does.
		Theme theme = (Theme)src;
		theme.applyCreateHook();
		// NamedBuffer instances are cleared only when a web theme is saved.
		if (OutputFormat.WEB == theme.getType()) {
			NamedBuffer.clearInstances();
		}
	}
}
