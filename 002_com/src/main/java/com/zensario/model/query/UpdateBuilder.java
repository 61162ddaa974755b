/*
 * Builds an UPDATE for one row of an entity's update table, matched by R_ID. It sets only the
 * update time and previous id, plus the creator when a current user id exists.
 */
package com.zensario.model.query;

import com.zensario.base.tool.http.HttpRequest;
import com.zensario.util.AppEnvironment;

import java.util.Set;

public final class UpdateBuilder extends SqlStatement {

	private Class entityClass;
	private String recordId;
	private String  prevId;

	/**
	 * @param entityClass エンティティクラス
	 * @param modelId 更新する行のR_ID
	 * @param prevId R_PREV_IDに設定する値
	 */
	public UpdateBuilder(Class entityClass, String modelId, String prevId) {
		this.entityClass = entityClass;
		this.recordId = modelId;
		this.prevId = prevId;
	}

	@Override
	protected final SqlBuilder build() {
		SqlBuilder sql = new SqlBuilder();
		String tableName = AppEnvironment.NameConverter.updateTableNameOf(entityClass);
		sql.append("UPDATE").append(tableName);
		Set columns = HttpRequest.getColumnNames(tableName);
		// Columns are visited in the set's order, and each assignment is followed at once by its
		// parameter, so placeholders and parameters stay aligned whatever that order is.
		for (String column : (Set<String>)columns) {
			if (column.equals("R_UPDATE_TIME")) {
				appendAssignment(sql, column);
				sql.addParameter(AppEnvironment.currentTimestamp());
			} else if (column.equals("R_PREV_ID")) {
				appendAssignment(sql, column);
				sql.addParameter(HttpRequest.convertValue(tableName, column, prevId));
			} else if (column.equals("R_CREATOR")) {
				String currentUserId = AppEnvironment.getCurrentUserId();
				if (currentUserId != null) {
					appendAssignment(sql, column);
					sql.addParameter(HttpRequest.convertValue(tableName, column, currentUserId));
				}
			}
		}
		// The row id is the last parameter, matching the final placeholder, and also becomes the
		// source name written to the transaction log record.
		sql.append("WHERE").append("R_ID").append("= ?");
		sql.addParameter(recordId);
		sql.setSourceName(recordId);
		return sql;
	}

}
