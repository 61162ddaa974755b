/*
 * Loads link rows for a linked model class and returns them as Link objects. The query selects
 * every column of the table named by the class's label key, filtered either by an ID condition
 * built from a single id or by a given condition. Each result column is copied by reflection into
 * the Link field of the same camel-cased name. The query runs on the transaction connection; any
 * failure is rethrown unchecked, and the SQL is logged and resources are closed whether or not it
 * succeeds.
 */
package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.Link;
import com.zensario.model.LinkedModel;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The LinkFinder class.
 */
public final class LinkFinder extends SqlRequest {
	/** The model class. */
	private Class<? extends LinkedModel> modelClass;
	/** The condition. */
	private Condition condition;
	/**
	 * Instantiates a new link finder.
	 *
	 * @param modelClass the model class
	 * @param id the id
	 */
	public LinkFinder(Class<? extends LinkedModel>modelClass, String id) {
		this.modelClass = modelClass;
		// The ID condition is qualified with the same label-key table name that buildStatement
		// selects from.
		this.condition = createIdCondition(id, AppUtils.webHelper.labelKey(modelClass));
	}
	/**
	 * Instantiates a new link finder.
	 *
	 * @param modelClass the model class
	 * @param condition the condition
	 */
	public LinkFinder(Class<? extends LinkedModel> modelClass, Condition condition) {
		this.modelClass = modelClass;
		this.condition = condition;
	}
	/**
	 * Find.
	 *
	 * @return the list
	 */
	public final List<Link> findLinks() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		SqlBuilder sql = buildStatement();
		try {
			con = DbHelper.getTransactionConnection();
			ps = con.prepareStatement(sql.getSql());
			// Rows are read in chunks of the shared model fetch size rather than the driver
			// default.
			ps.setFetchSize(ModelDao.fetchSize);
			QueryRunner.bindParameters(ps, sql);
			rs = ps.executeQuery();
			List<Link> items = new ArrayList<>();
			ResultSetMetaData metaData = rs.getMetaData();
			while (rs.next()) {
				Link item = new Link();
				// Every returned column needs a declared Link field of the camel-cased name,
				// otherwise getDeclaredField throws and the whole call fails.
				for (int i = 1; i <= metaData.getColumnCount(); i++) {
					String columnName = metaData.getColumnName(i);
					Field field = Link.class.getDeclaredField(AppUtils.webHelper.toCamelCase(columnName));
					// Timestamp fields are read with getTimestamp so the value arrives as a
					// Timestamp rather than whatever getObject gives.
					if (field.getType() == Timestamp.class) {
						AppUtils.timeHelper.setFieldValue(field, item, rs.getTimestamp(i));
					} else {
						AppUtils.timeHelper.setFieldValue(field, item, rs.getObject(i));
					}
				}
				items.add(item);
			}
			return items;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Runs in finally, so a failed query is logged too.
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("LinkFinder#find", sql);
			}
			DbHelper.close(con, ps, rs);
		}
	}
	/**
	 * Builds the statement.
	 *
	 * @return the sql builder
	 */
	@Override
	protected final SqlBuilder buildStatement() {
		SqlBuilder sql = new SqlBuilder();
		String tableName = AppUtils.webHelper.labelKey(modelClass);
		// Selects table.* so only this table's columns come back, each of which must map to a Link
		// field.
		sql.append("SELECT").append(tableName).append(".*");
		sql.append("FROM").append(tableName);
		sql.appendCondition(condition);
		return sql;
	}
}
