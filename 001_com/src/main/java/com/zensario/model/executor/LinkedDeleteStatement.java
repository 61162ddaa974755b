package com.zensario.model.executor;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.LinkRevisionTask;
import com.zensario.model.LinkedModel;
import com.zensario.util.AppUtils;

/**
 * The LinkedDeleteStatement class.
 */
public final class LinkedDeleteStatement extends UpdateBase {
	private Class<? extends LinkedModel> modelClass;
	private String id;
	/**
	 * @param modelClass the modelClass.
	 * @param id id to delete
	 */
	public LinkedDeleteStatement(Class<? extends LinkedModel> modelClass, String id) {
		this.modelClass = modelClass;
		this.id = id;
	}
	/**
	 * @return the sql statement
	 */
	@Override
	protected final SqlBuilder buildStatement() {
		// Removes the id from the current revision task, if there is one.
		LinkRevisionTask task = (LinkRevisionTask) RequestContext.findTransactionAction(LinkRevisionTask.class);
		// The id is removed from an active revision task as soon as the SQL is built.
		if (task != null) {
			task.removeId(id);
		}
		SqlBuilder sql = new SqlBuilder();
		String tableName = AppUtils.webHelper.labelKey(modelClass);
		sql.append("DELETE FROM").append(tableName);
		sql.append("WHERE").append("R_ID");
		// On MS SQL the id is embedded as a quoted literal. Elsewhere it is bound as a parameter.
		if (DbHelper.isMsSql()) {
			sql.append(String.format("= %s", DbHelper.quote(id)));
		} else {
			sql.append("= ?");
			sql.addParameter(id);
		}
		return sql;
	}
}
