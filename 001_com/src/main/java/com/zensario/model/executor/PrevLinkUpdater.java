package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.LinkRevisionTask;
import com.zensario.model.LinkedModel;
import com.zensario.util.AppUtils;

import java.util.Set;

/**
 * Updates previous label id of specified model.
 */
public final class PrevLinkUpdater extends UpdateBase {

	// Model enclosing the field
	private Class<? extends LinkedModel> modelClass;

	// ID of entity
	private String id;

	// ID of previous entity
	private String prevId;

	/**
	 * Creates a new PrevLinkUpdater instance.
	 * @param modelClass Model class of entity.
	 * @param id ID of entity whose previous ID is updated.
	 * @param prevId Previous ID of entity.
	 */
	public PrevLinkUpdater(Class<? extends LinkedModel> modelClass,
		String id, String prevId) {
		this.modelClass = modelClass;
		this.id = id;
		this.prevId = prevId;
	}

	@Override
	protected final SqlBuilder buildStatement() {
		// Records updated model
		((LinkRevisionTask) RequestContext.findTransactionAction(LinkRevisionTask.class)).addId(id);

		SqlBuilder updateSql = new SqlBuilder();
		String tableName = AppUtils.webHelper.labelKey(modelClass);
		updateSql.append("UPDATE").append(tableName);
		Set<String> columns = AppHelper.getColumnNames(tableName);
		// Columns not named below are left untouched. Placeholders and parameters are appended in
		// matching order.
		for (String name : columns) {
			if (name.equals("R_UPDATE_TIME")) {
				appendSetColumn(updateSql, name);
				updateSql.addParameter(AppUtils.currentTimestamp());
				continue;
			}
			if (name.equals("R_PREV_ID")) {
				appendSetColumn(updateSql, name);
				updateSql.addParameter(AppHelper.convertColumnValue(tableName, name, prevId));
				continue;
			}
			// The creator column is written with the current user only when one is known. With no
			// user, the column keeps its value.
			if (name.equals("R_CREATOR")) {
				String creator = AppUtils.getCurrentUserId();
				if (creator == null) {
					continue;
				}
				appendSetColumn(updateSql, name);
				updateSql.addParameter(AppHelper.convertColumnValue(tableName, name, creator));
			}
		}
		updateSql.append("WHERE").append("R_ID");
		if (DbHelper.isMsSql()) {
			// On MS SQL the ID is written into the SQL text, so no "?" or parameter is added for
			// it.
			updateSql.append(String.format("= %s", DbHelper.quote(id)));
		} else {
			updateSql.append("= ?");
			updateSql.addParameter(id);
		}
		updateSql.setRecordId(id);
		return updateSql;
	}
}
