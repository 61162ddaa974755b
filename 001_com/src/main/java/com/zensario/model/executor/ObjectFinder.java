package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.ModelDao;
import com.zensario.util.ReflectFields;
import com.zensario.util.ResourceKeys;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads wrapper class instance based on the SQL statement specified.
 * Each column of the query result is copied into the declared field
 * whose name is the camel-case form of the column name.
 */
public final class ObjectFinder<M> extends SqlRequest {
	// SQL statement
	private SqlBuilder query;

	// Wrapper class
	private Class<M> modelClass;

	/**
	 * Creates a new ObjectFinder instance.
	 */
	public ObjectFinder(Class<M> modelClass, SqlBuilder query) {
		this.query = query;
		this.modelClass = modelClass;
	}

	/**
	 * Reads in all elements of wrapper class specified in SQL statement.
	 * @return List of contained elements, in order of query results.
	 */
	public final List<M> find() {
		Connection conn = null;
		PreparedStatement preSql = null;
		ResultSet rs = null;
		SqlBuilder query = this.query;
		try {
			conn = DbHelper.getTransactionConnection();
			preSql = conn.prepareStatement(query.getSql());
			preSql.setFetchSize(ModelDao.fetchSize);
			QueryRunner.bindParameters(preSql, query);
			rs = preSql.executeQuery();
			List<M> list = new ArrayList<M>();

			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				// The wrapper class needs an accessible no-argument constructor.
				M impl = modelClass.newInstance();
				list.add(impl);
				// Copies each column into the corresponding field.
				for (int i = 1; i <= meta.getColumnCount(); ++i) {
					// Every result column needs a matching field, or getDeclaredField throws and
					// the whole call fails. Only fields declared on the class itself are found,
					// not inherited ones.
					String columnName = meta.getColumnName(i);
					Field f = modelClass.getDeclaredField(ResourceKeys.toCamelCase(columnName));
					// Timestamp fields are read with getTimestamp, so they receive a
					// java.sql.Timestamp whatever type getObject would give.
					if (f.getType() == Timestamp.class) {
						ReflectFields.setFieldValue(f, impl, rs.getTimestamp(i));
					} else {
						ReflectFields.setFieldValue(f, impl, rs.getObject(i));
					}
				}
			}
			return list;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("ObjectFinder#find", query);
			}
			DbHelper.close(conn, preSql, rs);
		}
	}

	@Override
	protected final SqlBuilder buildStatement() {
		return query;
	}
}
