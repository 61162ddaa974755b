package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.SchemaManager;
import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.schema.Column;
import com.zensario.base.tool.sql.schema.DatabaseSchema;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.Transient;
import com.zensario.util.AppUtils;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/**
 * The SqlRequest class.
 */
public abstract class SqlRequest {
	/**
	 * Builds the SQL statement.
	 *
	 * @return the sql builder
	 */
	protected abstract SqlBuilder buildStatement();
	/**
	 * Gets the field value.
	 *
	 * @param field the field
	 * @param model the model
	 * @return the field value
	 */
	protected static Object getFieldValue(String field, Model model) {
		// The lookup order is: model attribute, then time helper value, then the wrapped column
		// value. Only null falls through to the next step; empty text or zero is returned as is.
		Object columnValue = model.getAttribute(field);
		if (columnValue == null) {
			columnValue = AppUtils.timeHelper.getFieldValue(model, field);
			if (columnValue == null) {
				String resourceKey = AppUtils.webHelper.resourcePrefix(model.getClass());
				columnValue = AppHelper.wrapColumnValue(resourceKey, field);
			} else {
				// Text of an annotated field that does not fit its column is
				// handled as long content.
				Field fieldDefinition = AppUtils.timeHelper.findField(model.getClass(), field);
				// Only fields annotated Transient get the length check.
				if (fieldDefinition.isAnnotationPresent(Transient.class)) {
					// The cast requires an annotated field to hold text.
					String content = (String) columnValue;
					String resourceKey = AppUtils.webHelper.resourcePrefix(model.getClass());
					DatabaseType databaseType = DbHelper.getDatabaseType();
					DatabaseSchema schema = SchemaManager.getInstance().getSchema();
					// The schema must know both this table and this column.
					Column column = schema.getTable(resourceKey).findColumn(field);
					String columnType = column.getSqlType();
					// StringUtils.length returns 0 for null.
					int length = StringUtils.length(content);
					boolean longContent;
					// LONG VARCHAR counts as long only above 32700 characters, and never on MS SQL
					// or Oracle. VARCHAR counts as long above its declared size, so 300 characters
					// in a VARCHAR(255) is long. Other column types never count as long.
					if ("LONG VARCHAR".equals(columnType)) {
						longContent = DatabaseType.MS_SQL != databaseType && DatabaseType.ORACLE != databaseType
								&& length > 32700;
					} else if ("VARCHAR".equals(columnType)) {
						longContent = length > column.getLength();
					} else {
						longContent = false;
					}
					if (longContent) {
						columnValue = AppHelper.resolveLongContent(model, field, content);
					}
				}
			}
		}
		return columnValue;
	}
	/**
	 * Creates the id condition.
	 *
	 * @param id the id
	 * @return the condition
	 */
	protected final Condition createIdCondition(String id) {
		return createIdCondition(id, null);
	}
	/**
	 * Creates the id condition.
	 *
	 * @param id the id
	 * @param tableName the table name
	 * @return the condition
	 */
	protected static Condition createIdCondition(String id, String tableName) {
		Condition condition = new Condition();
		// Compares column "ID". The single-argument overload passes a null table name.
		condition.addEqual("ID", id, tableName);
		return condition;
	}
}
