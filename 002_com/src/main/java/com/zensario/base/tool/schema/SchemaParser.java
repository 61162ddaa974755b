/*
 * Reads an XML schema and turns it into a map of table definitions keyed by table name. load
 * parses the stream and first resolves table-reference elements into tables taken from other
 * modules' schemas. It then builds each table element with its columns and revision tables, adds
 * standalone index elements, and validates every collected table. The tables and providers maps
 * are instance state, so a second load on the same parser adds to the first result and reuses
 * cached provider schemas.
 */
package com.zensario.base.tool.schema;

import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.license.LicenseManager;
import com.zensario.util.AppEnvironment;
import com.zensario.util.IoUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses a schema in XML format and builds the table definitions it describes.
 */

public final class SchemaParser {

	/**
	 * Holds one loaded schema per namespace, so each namespace's schema model is created at most
	 * once per parser.
	 */
	private Map providers = new HashMap();
	/**
	 * Maps table name to table. Later puts under an existing name replace the earlier table, and
	 * load returns this map itself, not a copy.
	 */
	private Map tables = new HashMap();

	public SchemaParser() {
		super();
	}

	public final Map load(InputStream input) {
		try {
			Document document = AppEnvironment.text.parse(input);
			// References are loaded before local tables, so an index element can name a referenced
			// table, and a local table with the same name replaces the referenced one.
			loadReferences(document);
			loadTables(document);
		} catch (Exception exception) {
			// Parse, lookup and number-format failures all leave load as an unchecked exception;
			// the finally block still closes the stream.
			throw new RuntimeException(exception);
		} finally {
			IoUtils.close(input);
		}
		return tables;
	}

	/**
	 * Step through the table references and retrieve the tables defined in other applications.
	 */
	private void loadReferences(Document document) {
		NodeList referenceNodes = document.getElementsByTagName("table-reference");
		for (int i = 0; i < referenceNodes.getLength(); i++) {
			Element tableReference = (Element) referenceNodes.item(i);
			// Check for internal reference
			String namespace = tableReference.getAttribute("app");
			// Only namespaces with no registered module are fetched from a provider; references to
			// registered modules are passed over.
			if (ModuleRegistry.getModule(namespace) == null) {
				// Get schema provider
				Schema provider = (Schema) providers.get(namespace);
				if (provider == null) {
					// The first reference to a namespace creates its application and loads its
					// schema, and later references reuse the cached copy.
					provider = LicenseManager.createApplication(namespace).loadSchemaModel();
					providers.put(namespace, provider);
				}
				// Get table from provider
				Table table = provider.getTable(AppEnvironment.locale.toTableName((tableReference.getAttribute("name"))));
				tables.put(table.getName(), table);
			}
		}
	}

	/**
	 * Returns the cached schema for the namespace, loading and caching it on the first request.
	 */
	private Schema getProvider(String namespace) {
		Schema provider = (Schema) providers.get(namespace);
		if (provider == null) {
			provider = LicenseManager.createApplication(namespace).loadSchemaModel();
			providers.put(namespace, provider);
		}
		return provider;
	}

	/**
	 * Step through the tables and build them.
	 */
	private void loadTables(Document document) {
		// Table
		NodeList tableNodes = document.getElementsByTagName("table");
		for (int i = 0; i < tableNodes.getLength(); i++) {
			Table table = parseTable((Element) tableNodes.item(i));
			tables.put(table.getName(), table);
			// Revision tables are registered beside their parent so that index lookup and
			// validation reach them too.
			List subtables = table.getRevisionTables();
			for (Iterator it = subtables.iterator(); it.hasNext();) {
				Table subTable = (Table) it.next();
				tables.put(subTable.getName(), subTable);
			}
		}
		// Indexes
		NodeList indexNodes = document.getElementsByTagName("index");
		// Indexes are added only after every table exists, because addIndex looks tables up by
		// name and throws when one is missing.
		for (int i = 0; i < indexNodes.getLength(); i++) {
			addIndex((Element) indexNodes.item(i));
		}
		for (Iterator i = tables.values().iterator(); i.hasNext();) {
			Table table = (Table) i.next();
			table.validate();
		}
	}

	private Table parseTable(Element tableElement) {
		Table table = createTableShell(tableElement);
		// Step through all the columns and build
		NodeList columnNodes = tableElement.getChildNodes();
		for (int i = 0; i < columnNodes.getLength(); i++) {
			// Only direct element children are read, so whitespace text nodes and nested elements
			// are ignored.
			if (Node.ELEMENT_NODE == columnNodes.item(i).getNodeType()) {
				Element columnElement = (Element) columnNodes.item(i);
				Column column = null;
				if ("column".equals(columnElement.getTagName())) {
					String name = AppEnvironment.locale.toColumnName((columnElement.getAttribute("name")));
					String type = columnElement.getAttribute("type");
					String size = columnElement.getAttribute("size");
					if (StringUtils.isNotEmpty(size)) {
						// A non-numeric size throws NumberFormatException, which load wraps.
						column = new Column(name, type, new Integer(size).intValue(), true);
					} else {
						column = new Column(name, type, true);
					}
					if ("true".equals(((Element) columnElement).getAttribute("supportUnicode"))) {
						column.setUnicode(true);
					}
					table.addColumn(column);
				} else if ("column-reference".equals(columnElement.getTagName())) {
					String target = columnElement.getAttribute("target");
					// Override name
					String nameOverride = columnElement.getAttribute("name");
					if (StringUtils.isNotEmpty(nameOverride)) {
						target = nameOverride;
					}
					// With target "USER" and no name override, the column becomes "USER_ID" before
					// locale conversion. It is always a VARCHAR of size 16.
					String name = AppEnvironment.locale.toColumnName(target + "_ID");
					column = new Column(name, "VARCHAR", 16, true);
					table.addColumn(column);
				} else if ("column-type".equals(columnElement.getTagName())) {
					String type = columnElement.getAttribute("type");
					if ("NAME".equals(type)) {
						table.addName();
					} else if ("VALUE".equals(type)) {
						table.addValue();
					} else if ("KEY".equals(type)) {
						table.addKey();
					} else if ("TITLE".equals(type)) {
						table.addTitle();
					} else if ("TYPE".equals(type)) {
						table.addType(columnElement.getAttribute("size"));
					} else if ("DESCRIPTION".equals(type)) {
						table.addDescription();
					} else if ("CONFIG".equals(type)) {
						table.addConfig();
					} else if ("LOCALE".equals(type)) {
						table.addLocale(columnElement.getAttribute("name"));
					} else if ("TIME_ZONE".equals(type)) {
						table.addTimeZone(columnElement.getAttribute("name"));
					} else if ("EMAIL".equals(type)) {
						table.addEmail(columnElement.getAttribute("name"));
					} else if ("BOOLEAN".equals(type)) {
						table.addBoolean(columnElement.getAttribute("name"));
					}
				}
				// Add index if requested
				if (column != null && "true".equals(columnElement.getAttribute("createIndex")))  {
					// The suffix drops the column name's first two characters, so table "T" with
					// column "C_AGE" gives "T_IX_AGE". A name shorter than two characters throws.
					Index index = new Index(table.getName() + "_IX_" + column.getName().substring(2));
					index.addColumn(column);
					table.addIndex(index);
				}
			}
		}
		return table;
	}

	private static Table createTableShell(Element tableElement) {
		// An absent attribute reads as an empty string. Id, creator and timestamp columns
		// therefore default on unless the attribute is exactly "false", while revision, linking
		// and content default off unless it is exactly "true".
		Table table = new Table(AppEnvironment.locale.toTableName(tableElement.getAttribute("name")));
		if ("true".equals(tableElement.getAttribute("isRevisional"))) {
			table.enableRevision();
		}
		if ("true".equals(tableElement.getAttribute("isLinked"))) {
			table.enableLive();
		}
		if (!"false".equals(tableElement.getAttribute("hasId"))) {
			table.addPrimaryKey();
		}
		if (!"false".equals(tableElement.getAttribute("hasCreateTime"))) {
			table.addCreateTime();
		}
		if (!"false".equals(tableElement.getAttribute("hasCreator"))) {
			table.addCreator();
		}
		if (!"false".equals(tableElement.getAttribute("isUpdatable"))) {
			table.addUpdateTime();
			// An updater is only considered when the table is updatable.
			if (!"false".equals(tableElement.getAttribute("hasUpdater"))) {
				table.addUpdater();
			}
		}
		if ("true".equals(tableElement.getAttribute("hasContent"))) {
			table.addContentEditedTime();
		}
		return table;
	}

	private void addIndex(Element element) {
		// The name goes through the same locale conversion used for table keys, so the lookup
		// matches.
		String tableName = AppEnvironment.locale.toTableName(element.getAttribute("table"));
		Table table = (Table) tables.get(tableName);
		if (table != null) {
			String columnName = element.getAttribute("column");
			String indexName = element.getAttribute("name");
			// With no name, the column list becomes the suffix, its commas made underscores. For
			// example, table "T" with columns "A,B" gives index "T_IX_A_B".
			if (StringUtils.isEmpty(indexName)) {
				indexName = columnName.replace(',', '_');
			}
			Index index = new Index(tableName + "_IX_" + indexName);
			// Column names are split on commas without trimming, so spaces around a name stay part
			// of it.
			String[] columnNames = columnName.split(",");
			for (String column : columnNames) {
				index.addColumn(table.findColumn(AppEnvironment.locale.toColumnName((column))));
			}
			table.addIndex(index);
		} else {
			throw new IllegalStateException(String.format("Cannot find %1$s table for index", tableName));
		}
	}

	private int tableCount() {
		return tables.size();
	}

	private Table getTable(String name) {
		return (Table) tables.get(name);
	}
}
