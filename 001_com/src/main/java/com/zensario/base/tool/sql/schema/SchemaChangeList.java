/*
 * Ordered list that diff fills; getChanges returns the list itself, so callers see and can change
 * it.
 */
package com.zensario.base.tool.sql.schema;

import java.util.ArrayList;
import java.util.List;

public final class SchemaChangeList {
	
	private List<SchemaChange> changes = new ArrayList<SchemaChange>();
	
	public final void add(SchemaChange sc) {
		changes.add(sc);
	}
	
	public final List<SchemaChange> getChanges() {
		return changes;
	}
}
