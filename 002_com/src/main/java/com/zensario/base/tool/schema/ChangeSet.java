/*
 * Collects schema changes in the order they are added, and hands back that same list for reading.
 */
package com.zensario.base.tool.schema;

import java.util.ArrayList;
import java.util.List;

final public class ChangeSet {

	private List changes = new ArrayList();

	public final void addChange(SchemaChange change) {
		this.changes.add(change);
	}

	public final List getChanges() {
		return changes;
	}
}
