/*
 * Holds a schema's tables by name, in insertion order, and works out the changes that turn another
 * schema into this one. diff first walks this schema's tables. For tables present in both schemas
 * it emits column changes and then index changes, and for tables only here it emits an add. It
 * then walks the other schema for tables to drop, so the ChangeSet lists changes in that order.
 */
package com.zensario.base.tool.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.annotation.DatabaseType;

/*
 * Class which encapsulates a schema: its tables keyed by name, and the
 *  changes needed to turn another schema into this one.
 */
final public class Schema {

	/**
	 * LinkedHashMap keeps insertion order, which fixes the order in which diff emits changes.
	 * Putting a table under an existing name replaces the earlier one but keeps its position.
	 */
	private Map tables = new LinkedHashMap();

	public final Collection getTables() {
		return tables.values();
	}

	private String firstTableName() {
		// Returns the first inserted name, or null when there are no tables.
		String key = null;

		for (Iterator iter = tables.keySet().iterator(); iter.hasNext();) {
			key = (String) iter.next();
			break;
		}

		return key;
	}

	public final Table getTable(String tableName) {
		return (Table)tables.get(tableName);
	}

	private void addTable(Table table) {
		this.tables.put(table.getName(), table);
	}

	private void addTables(Collection tables) {
		for (Iterator iter = tables.iterator(); iter.hasNext();) {
			Table table = (Table) iter.next();
			this.tables.put(table.getName(), table);
		}
	}

	public final void putAllTables(Map otherTables) {
		// Entries whose names are already present replace the existing tables.
		this.tables.putAll(otherTables);
	}

	/**
	 * This schema is the target and otherSchema is the starting point: a table found only here is
	 * added, and a table found only in otherSchema is dropped.
	 */
	public final ChangeSet diff(Schema otherSchema) {
		ChangeSet changeSet = new ChangeSet();

		for (Iterator iter = tables.values().iterator(); iter.hasNext();) {
			Table table = (Table) iter.next();

			if (otherSchema.tables.containsKey(table.getName())) {
				Table otherTable = (Table) otherSchema.tables.get(table.getName());

				diffTable(changeSet, table, otherTable);
				diffIndexes(changeSet, table, otherTable);
			}
			else
				// Schema has a table which does not exist in the other Schema
				changeSet.addChange(new TableAddedRevision(table));
		}

		for (Iterator iter = otherSchema.tables.values().iterator(); iter.hasNext();) {
			Table table = (Table) iter.next();

			if (!this.tables.containsKey(table.getName()))
				changeSet.addChange(new TableDroppedRevision(table));
		}

		return changeSet;
	}

	private static void diffTable(ChangeSet changeSet, Table table, Table otherTable) {
		// Pass 1:  Check for added / changed columns
		for (Iterator iter = table.getColumns().iterator(); iter.hasNext();) {
			Column column = (Column) iter.next();

			Column otherColumn = otherTable.findColumn(column.getName());

			// A column missing from the other table is added. A column present in both but
			// different is changed, with the other version as before and this one as after.
			if (otherColumn == null)
				changeSet.addChange(new AddColumn(table, column));
			else if (column.differsFrom(otherColumn)) {
				// On MS SQL the indexes on the column are dropped and re-created around a unicode change
				if (column.differsInUnicode(otherColumn)) {
					List indexes = new ArrayList();
					DatabaseType dbType = ConnectionManager.getDatabaseType();
					
					// Only MS SQL collects indexes. On other databases the list stays empty, and
					// the unicode case reduces to a plain ChangeColumn.
					if (DatabaseType.MS_SQL == dbType) {
						for (Iterator iter2 = table.getIndexes().iterator(); iter2.hasNext();) {
							Index index = (Index) iter2.next();
							
							if (index.hasColumn(column.getName())) {
								indexes.add(index);
							}
						}
					}
					
					// Order matters: the affected indexes are dropped before the column change and
					// re-created after it. For example, index IX on column NAME gives drop IX,
					// change NAME, add IX.
					for (Iterator iter2 = indexes.iterator(); iter2.hasNext();) {
						Index index = (Index) iter2.next();
						
						changeSet.addChange(new IndexDropped(table, index));
					}
					
					changeSet.addChange(new ChangeColumn(table, otherColumn, column));
					
					for (Iterator iter2 = indexes.iterator(); iter2.hasNext();) {
						Index index = (Index) iter2.next();
						
						changeSet.addChange(new IndexAdded(table, index));
					}
				}
				else {
					changeSet.addChange(new ChangeColumn(table, otherColumn, column));
				}
			}
		}

		// Pass 2:  Check for deleted columns
		for (Iterator iter = otherTable.getColumns().iterator(); iter.hasNext();) {
			Column otherColumn = (Column) iter.next();

			// DropColumn names this schema's table but the column taken from the other schema,
			// since only that column exists.
			if (table.findColumn(otherColumn.getName()) == null)
				changeSet.addChange(new DropColumn(table, otherColumn));
		}
	}

	private static void diffIndexes(ChangeSet changeSet, Table table, Table otherTable) {
		// Indexes are matched by name. Missing ones are added, and ones that fail isChangedFrom
		// are replaced, with the other version as before; the loop below drops names found only in
		// the other table.
		for (Iterator iter = table.getIndexes().iterator(); iter.hasNext();) {
			Index index = (Index) iter.next();

			Index otherIndex = otherTable.findIndex(index.getName());

			if (otherIndex == null)
				changeSet.addChange(new IndexAdded(table, index));
			else if (index.isChangedFrom(otherIndex)) {
				changeSet.addChange(new IndexChanged(table, otherIndex, index));
			}
		}

		for (Iterator iter = otherTable.getIndexes().iterator(); iter.hasNext();) {
			Index otherIndex = (Index) iter.next();

			if (table.findIndex(otherIndex.getName()) == null)
				changeSet.addChange(new IndexDropped(table, otherIndex));
		}
	}
}
