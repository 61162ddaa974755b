/*
 * Compares this schema, as the target, with another schema and produces an ordered list of changes
 * that would turn the other one into this one. Tables are kept by name in the order they were put.
 * For each table in both schemas, the diff handles columns first, including dropping and re-adding
 * indexes around columns with a unicode change. It then drops columns found only in the other
 * table and compares the remaining indexes. Tables found only here are added, and tables found
 * only in the other schema are dropped.
 */
package com.zensario.base.tool.sql.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DatabaseSchema {
	
	/**
	 * A LinkedHashMap keeps insertion order, so getTables and diff walk tables in the order they
	 * were put. Putting an existing name again replaces that table but keeps its position.
	 */
	private Map<String, Table> tables = new LinkedHashMap<String, Table>();
	
	public final Collection<Table> getTables() {
		return tables.values();
	}
	
	public final Table getTable(String name) {
		return tables.get(name);
	}
	
	public final void putTables(Map<String, Table> m) {
		tables.putAll(m);
	}
	
	/**
	 * Every change is built against the target table t1, even a DropColumn whose column comes from
	 * the other schema's table t2.
	 */
	public final SchemaChangeList diff(DatabaseSchema schema) {
		SchemaChangeList scl = new SchemaChangeList();
		for (Table t1 : tables.values()) {
			if (schema.tables.containsKey(t1.getName())) {
				Table t2 = schema.tables.get(t1.getName());
				// Indexes on a column with a unicode change are dropped and recreated here, so
				// diffTable leaves them alone.
				Set<String> unicodeIndexes = new HashSet<String>();
				for (Column column2 : t1.getColumns()) {
					Column column3;
					if ((column3 = t2.findColumn(column2.getName())) == null) {
						scl.add(new AddColumn(t1, column2));
					}
					else if (column2.differsFrom(column3)) {
						// An index is included when it names the column in either schema, so an
						// index that moves onto or off the column is also handled. Example: NAME
						// gets a unicode change, target IX_A covers NAME and the other schema's
						// IX_A covers only ID. Then IX_A is dropped, NAME changed, and IX_A
						// re-added from the target.
						if (column2.needsUnicodeChange(column3)) {
							// indexes on the column are dropped before the change and recreated afterwards
							List<Index> indexesToRecreate = new ArrayList<Index>();
							for (Index index2 : t1.getIndexes()) {
								Index current = t2.findIndex(index2.getName());
								if (index2.hasColumn(column2.getName())
										|| (current != null && current.hasColumn(column2.getName()))) {
									indexesToRecreate.add(index2);
									unicodeIndexes.add(index2.getName());
								}
							}
							List<Index> indexesToDrop = new ArrayList<Index>();
							for (Index index3 : t2.getIndexes()) {
								Index target = t1.findIndex(index3.getName());
								if (index3.hasColumn(column2.getName())
										|| (target != null && target.hasColumn(column2.getName()))) {
									indexesToDrop.add(index3);
									unicodeIndexes.add(index3.getName());
								}
							}
							for (Index index : indexesToDrop) {
								scl.add(new DropIndex(t1, index));
							}
							scl.add(new ChangeColumn(t1, column2, column3));
							for (Index index : indexesToRecreate) {
								scl.add(new AddIndex(t1, index));
							}
						}
						else {
							scl.add(new ChangeColumn(t1, column2, column3));
						}
					}
				}
				// Drops are added after the adds and changes for this table's columns.
				for (Column c : t2.getColumns()) {
					if (t1.findColumn(c.getName()) == null) {
						scl.add(new DropColumn(t1, c));
					}
				}
				diffTable(scl, t1, t2, unicodeIndexes);
			}
			else {
				scl.add(new TableAdded(t1));
			}
		}
		for (Table table : schema.tables.values()) {
			if (!tables.containsKey(table.getName())) {
				scl.add(new TableDropped(table));
			}
		}
		return scl;
	}
	
	/**
	 * Index names already handled by a unicode column change are skipped in both passes. Note that
	 * ChangeIndex takes the other schema's index before the target's, the reverse of
	 * ChangeColumn's argument order.
	 */
	private static void diffTable(SchemaChangeList scl, Table t1, Table t2, Set<String> unicodeIndexes) {
		for (Index i1 : t1.getIndexes()) {
			if (unicodeIndexes.contains(i1.getName())) {
				continue;
			}
			Index i2;
			if ((i2 = t2.findIndex(i1.getName())) == null) {
				scl.add(new AddIndex(t1, i1));
			}
			else if (i1.differsFrom(i2)) {
				scl.add(new ChangeIndex(t1, i2, i1));
			}
		}
		for (Index index2 : t2.getIndexes()) {
			if (unicodeIndexes.contains(index2.getName())) {
				continue;
			}
			if (t1.findIndex(index2.getName()) == null) {
				scl.add(new DropIndex(t1, index2));
			}
		}
	}
}
