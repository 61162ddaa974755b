/*
 * A singleton that merges each loader's parsed schema stream into one shared DatabaseSchema.
 * BOOK_PLUS loaders are skipped, and a loader that returns no stream raises a RuntimeException.
 */
package com.zensario.base;

import com.zensario.AppType;
import com.zensario.base.tool.sql.schema.DatabaseSchema;
import com.zensario.base.tool.sql.schema.SchemaParser;

import java.io.InputStream;

public final class SchemaManager {

	private static SchemaManager instance = new SchemaManager();

	public static SchemaManager getInstance() {
		return instance;
	}
	
	/**
	 * Tables from every loaded loader are added through putTables to this one object, which
	 * getSchema returns.
	 */
	private DatabaseSchema schema = new DatabaseSchema();
	
	private SchemaManager() {
	}
	
	public final void loadSchema(ApplicationLoader loader) {
		if (loader.getType() == AppType.BOOK_PLUS) {
			return;
		}
		InputStream in = loader.openSchemaStream();
		if (in != null) {
			schema.putTables(new SchemaParser().parse(in));
		} else {
			throw new RuntimeException(loader.getClass().getSimpleName() + "' schema file is not correct");
		}
	}
		
	public final DatabaseSchema getSchema() {
		return schema;
	}

}
