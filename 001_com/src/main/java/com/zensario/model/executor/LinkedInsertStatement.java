package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.model.LinkRevisionTask;
import com.zensario.model.LinkedModel;
import com.zensario.util.AppUtils;

import java.util.Set;

public final class LinkedInsertStatement extends UpdateBase {
	/** The model class. */
	private Class<? extends LinkedModel> modelClass;
	/** The link id. */
	private String id;
	/** The prev id. */
	private String prevId;
	/** The next id. */
	private String nextId;
	/**
	 * Instantiates a new linked insert statement.
	 *
	 * @param modelClass the model class
	 * @param id the id
	 * @param prevId the prev id
	 * @param nextId the next id
	 */
	public LinkedInsertStatement(Class<? extends LinkedModel> modelClass, String id, String prevId, String nextId) {
		this.modelClass = modelClass;
		this.id = id;
		this.prevId = prevId;
		this.nextId = nextId;
	}
	/**
	 * Builds the sql.
	 *
	 * @return the sql builder
	 */
	@Override
	protected final SqlBuilder buildStatement() {
		// Registers the id with the current revision task, if there is one.
		LinkRevisionTask task = (LinkRevisionTask) RequestContext.findTransactionAction(LinkRevisionTask.class);
		// The id is registered only when a LinkRevisionTask is active, and at build time, whether
		// or not the SQL is later executed.
		if (task != null) {
			task.addId(id);
		}
		SqlBuilder sql = new SqlBuilder();
		String tableName = AppUtils.webHelper.labelKey(modelClass);
		sql.append("INSERT INTO").append(tableName);
		// Both column names and parameters follow this set's iteration order, which keeps them
		// aligned.
		Set<String> columns = AppHelper.getColumnNames(tableName);
		for (String columnName : columns) {
			sql.appendIfMissing("(", ",");
			sql.append(columnName);
			if (columnName.equals("R_ID")) {
				sql.addParameter(id);
			} else if (columnName.equals("R_CREATE_TIME")) {
				// Create and update times are read separately and can differ slightly.
				sql.addParameter(AppUtils.currentTimestamp());
			} else if (columnName.equals("R_UPDATE_TIME")) {
				sql.addParameter(AppUtils.currentTimestamp());
			} else if (columnName.equals("R_PREV_ID")) {
				sql.addParameter(AppHelper.convertColumnValue(tableName, columnName, prevId));
			} else if (columnName.equals("R_NEXT_ID")) {
				sql.addParameter(AppHelper.convertColumnValue(tableName, columnName, nextId));
			} else if (columnName.equals("R_CREATOR")) {
				sql.addParameter(AppHelper.convertColumnValue(tableName, columnName, AppUtils.getCurrentUserId()));
			} else {
				// Any other column gets null, converted for that column.
				sql.addParameter(AppHelper.convertColumnValue(tableName, columnName, null));
			}
		}
		sql.append(")");
		// One placeholder is written per column, matching the parameters added in the loop above.
		for (int i = 0; i < columns.size(); i++) {
			sql.appendIfMissing("VALUES(?",", ?");
		}
		sql.append(")");
		return sql;
	}
}
