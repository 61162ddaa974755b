/*
 * Builds an SQL UPDATE for one model's row, writing each column the table reports except R_ID,
 * R_CREATE_TIME and R_CREATOR, and matching the row by R_ID. While building, it also sets the
 * model's update time and updater, so the in-memory model matches what is written.
 */
package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Updates a record of the model specified.
 */
public final class ModelUpdater extends UpdateBase {

	// Updated model
	private Model model;

	/**
	 * Creates a new ModelUpdater instance.
	 */
	public ModelUpdater(Model model) {
		this.model = model;
	}

	@Override
	protected final SqlBuilder buildStatement() {
		SqlBuilder builder = new SqlBuilder();
		String tableName = AppUtils.webHelper.resourcePrefix(model.getClass());
		builder.append("UPDATE").append(tableName);
		Set<String> columns = AppHelper.getColumnNames(tableName);
		// Each "?" gets its parameter in the same pass, which keeps placeholders and bound values
		// in the same order.
		for (String column : columns) {
			if (column.equals("R_ID")) {
				continue;
			}
			if (column.equals("R_CREATE_TIME")) {
				continue;
			}
			if (column.equals("R_CREATOR")) {
				continue;
			}
			builder.appendIfMissing("SET", ",");
			builder.append(column).append("= ?");
			if (column.equals("R_UPDATE_TIME")) {
				// The model is changed as a side effect of building, so each call to
				// buildStatement stamps a fresh time.
				Timestamp updateTime = AppUtils.currentTimestamp();
				model.setUpdateTime(updateTime);
				builder.addParameter(updateTime);
				continue;
			}
			if (column.equals("R_UPDATER")) {
				String updater = AppUtils.getCurrentUserId();
				model.setUpdater(updater);
				builder.addParameter(AppHelper.convertColumnValue(
					tableName, column, updater));
				continue;
			}
			builder.addParameter(getFieldValue(column, model));
		}
		builder.append("WHERE").append("R_ID");
		// On MS SQL the id is inlined as a quoted literal, so no parameter is added for it.
		if (DbHelper.isMsSql()) {
			builder.append(String.format("= %s", DbHelper.quote(model.getId())));
		} else {
			builder.append("= ?");
			builder.addParameter(model.getId());
		}
		builder.setRecordId(model.getId());
		return builder;
	}
}
