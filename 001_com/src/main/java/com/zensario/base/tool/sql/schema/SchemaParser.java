/*
 * Builds a map from table name to Table out of one XML schema document in three passes. First,
 * table-reference elements pull ready-made tables from schemas loaded per app through the license
 * manager. Next, table elements are built column by column together with their derived history
 * tables. Last, index elements are attached to tables already collected, and every collected table
 * is validated at the end. Both maps are fields, so the loaded-schema cache and the result persist
 * across parse calls on one instance.
 */
package com.zensario.base.tool.sql.schema;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.license.LicenseManager;
import com.zensario.util.AppUtils;
import com.zensario.util.StreamUtils;

/**
 * SchemaParser parse an InputStream of XML content where the XML represent schema tables
 */
public final class SchemaParser {
	/** Key with app key while value with schema definition available in license */
	private Map<String, DatabaseSchema> licenseDatabases;
	/**
	 * A later put under an existing name replaces the earlier table, so a table element can
	 * override a referenced table of that name.
	 */
	private Map<String, Table> tablesByName;

	public SchemaParser() {
		this.licenseDatabases = new HashMap<String, DatabaseSchema>();
		this.tablesByName = new HashMap<String, Table>();
	}

	/**
	 * Returns a map of tables from a XML InputStream
	 * @param inputStream XML InputStream
	 * @return a map of tables from a XML InputStream
	 */
	public final Map<String, Table> parse(InputStream inputStream) {
		// Any failure, such as malformed XML, a non-integer size, an unknown index table or a
		// failed validation, is rethrown as a RuntimeException wrapping the cause.
		try {
			Document document = AppUtils.dataHelper.parseDocument(inputStream);
			Element element;
			{
				NodeList nodes = document.getElementsByTagName("table-reference");
				for (int i = 0; i < nodes.getLength(); i++) {
					element = (Element) nodes.item(i);
					String app = element.getAttribute("app");
					// A table-reference whose app is registered in AppRegistry adds nothing; only
					// other apps are loaded, each once, then cached in licenseDatabases.
					if (AppRegistry.getApp(app) == null) {
						DatabaseSchema database = this.licenseDatabases.get(app);
						if (database == null) {
							ApplicationLoader appLoader = LicenseManager.loadApplicationLoader(app);
							database = appLoader.loadSchema();
							this.licenseDatabases.put(app, database);
						}
						String name = AppUtils.webHelper.toResourceRefKey(element.getAttribute("name"));
						Table table = database.getTable(name);
						this.tablesByName.put(table.getName(), table);
					}
				}
			}
			{
				NodeList nodes = document.getElementsByTagName("table");
				for (int i = 0; i < nodes.getLength(); i++) {
					element = (Element) nodes.item(i);
					Table table = new Table(AppUtils.webHelper.toResourceRefKey(element.getAttribute("name")));
					// A missing attribute reads as an empty string, so the "true" tests default
					// off and the "false" tests default on: a bare element gets R_ID with its key,
					// R_CREATE_TIME, R_CREATOR, R_UPDATE_TIME and R_UPDATER, in that order, ahead
					// of its child columns.
					if ("true".equals(element.getAttribute("isRevisional"))) table.setRevisional();
					if ("true".equals(element.getAttribute("isLinked"))) table.setLinked();
					if (!"false".equals(element.getAttribute("hasId"))) table.addIdColumn();
					if (!"false".equals(element.getAttribute("hasCreateTime"))) table.addCreateTimeColumn();
					if (!"false".equals(element.getAttribute("hasCreator"))) table.addCreatorColumn();
					if (!"false".equals(element.getAttribute("isUpdatable"))) {
						table.addUpdateTimeColumn();
						if (!"false".equals(element.getAttribute("hasUpdater"))) table.addUpdaterColumn();
					}
					if ("true".equals(element.getAttribute("hasContent"))) table.addContentEditedTimeColumn();
					// Only direct children are read, and the node-type check skips whitespace text
					// and comment nodes.
					NodeList subNodes = nodes.item(i).getChildNodes();
					for (int j = 0; j < subNodes.getLength(); j++) {
						if (subNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
							element = (Element) subNodes.item(j);
							Column column = null;
							if ("column".equals(element.getTagName())) {
								String columnName = AppUtils.webHelper.toResourceKey(element.getAttribute("name"));
								String columnType = element.getAttribute("type");
								String columnSize = element.getAttribute("size");
								if (StringUtils.isNotBlank(columnSize)) {
									int size = new Integer(columnSize);
									column = new Column(columnName, columnType, size, true);
								} else {
									column = new Column(columnName, columnType, true);
								}
								if ("true".equals(element.getAttribute("supportUnicode"))) column.setUnicode(true);
								table.addColumn(column);
							} else if ("column-reference".equals(element.getTagName())) {
								// A non-blank name replaces target, and "_ID" is appended before
								// the key conversion; length 16 matches the R_ID key column.
								String target = element.getAttribute("target");
								String targetName = element.getAttribute("name");
								if (StringUtils.isNotBlank(targetName)) target = targetName;
								String columnName =
										AppUtils.webHelper.toResourceKey(target + "_ID");
								column = new Column(columnName, "VARCHAR", 16, true);
								table.addColumn(column);
							} else if ("column-type".equals(element.getTagName())) {
								// These branches add standard columns and leave column null, so
								// createIndex is ignored here; an unknown type adds nothing.
								String type = element.getAttribute("type");
								if ("NAME".equals(type)) table.addNameColumn();
								else if ("VALUE".equals(type)) table.addValueColumn();
								else if ("KEY".equals(type)) table.addKeyColumn();
								else if ("TITLE".equals(type)) table.addTitleColumn();
								else if ("TYPE".equals(type)) table.addTypeColumn(element.getAttribute("name"), element.getAttribute("size"));
								else if ("DESCRIPTION".equals(type)) table.addDescriptionColumn();
								else if ("CONFIG".equals(type)) table.addConfigColumn();
								else if ("LOCALE".equals(type)) table.addLocaleColumn(element.getAttribute("name"));
								else if ("TIME_ZONE".equals(type)) table.addTimeZoneColumn(element.getAttribute("name"));
								else if ("EMAIL".equals(type)) table.addEmailColumn(element.getAttribute("name"));
								else if ("BOOLEAN".equals(type)) table.addBooleanColumn(element.getAttribute("name"));
								else if ("STATE".equals(type)) table.addStateColumn(element.getAttribute("size"));
							}
							if (column != null && "true".equals(element.getAttribute("createIndex"))) {
								// The first two characters of the column name are dropped, e.g.
								// column R_CODE on table T gives T_IX_CODE.
								Index index = new Index(table.getName() + "_IX_" + column.getName().substring(2));
								index.addColumn(column);
								table.addIndex(index);
							}
						}
					}
					// Registered only after the child loop because getHistoryTables copies the
					// current columns into the revision table; history tables also enter the map
					// so they get validated and can be indexed.
					this.tablesByName.put(table.getName(), table);
					for (Table histTable : table.getHistoryTables()) this.tablesByName.put(histTable.getName(), histTable);
				}
			}
			{
				// Indexes come last, once every referenced, defined and history table is in the
				// map.
				NodeList nodes = document.getElementsByTagName("index");
				for (int i = 0; i < nodes.getLength(); i++) this.addIndex((Element) nodes.item(i));
			}
			for (Table table : this.tablesByName.values()) table.validate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtils.closeAll(inputStream);
		}
		// This returns the live field map, not a copy.
		return this.tablesByName;
	}

	/**
	 * Looks up the table attribute under the same toResourceRefKey form used for table names and
	 * throws IllegalStateException if it is absent; the comma-separated column attribute gives the
	 * index columns in order, each converted with toResourceKey.
	 */
	private void addIndex(Element element) {
		String tableRefKey = AppUtils.webHelper.toResourceRefKey(element.getAttribute("table"));
		Table table = this.findTable(tableRefKey);
		if (table == null) throw new IllegalStateException(String.format("Cannot find %1$s table for index", tableRefKey));
		String column = element.getAttribute("column");
		String indexName = element.getAttribute("name");
		// Without a name, the index is named after the column attribute, its commas made
		// underscores, e.g. columns "A,B" on table T give T_IX_A_B.
		if (StringUtils.isBlank(indexName)) indexName = column.replace(',', '_');
		Index index = new Index(tableRefKey + "_IX_" + indexName);
		for (String colName : column.split(",")) index.addColumn(table.findColumn(AppUtils.webHelper.toResourceKey(colName)));
		table.addIndex(index);
	}

	private Table findTable(String tableName) {
		return this.tablesByName.get(tableName);
	}
}
