package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortType;
import com.zensario.util.AppUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * A ModelListFinder instance finds the models matching the specified
 * condition, ordered by creation time. Notice: to make the caller easy to
 * process the result, R_UPDATE_TIME of each model will be temporary set to
 * the model's R_CREATE_TIME without updating database.
 */
public final class ModelListFinder<M extends Model> extends ModelReader<M> {

	// Model class
	private Class<M> modelClass;

	// Condition to load models
	private Condition condition;

	/**
	 * Creates a new ModelListFinder instance.
	 */
	public ModelListFinder(Class<M> modelClass, Condition condition) {
		// The condition is kept as given. Its columns and values go into the WHERE clause built by
		// buildStatement.
		this.modelClass = modelClass;
		this.condition = condition;
	}

	/**
	 * Creates a new ModelListFinder instance.
	 */
	public ModelListFinder(Class<M> modelClass, String label) {
		this.modelClass = modelClass;
		// labelCondition comes from the parent class. Only the label is matched here, so every
		// version of it is returned.
		condition = createIdCondition(label);
	}

	/**
	 * Creates a new ModelListFinder instance.
	 */
	public ModelListFinder(Class<M> modelClass, String label, int version) {
		this.modelClass = modelClass;
		Condition condition = new Condition();
		// Matches one version of one label. The ID column name comes from the model class's
		// constant name followed by "_ID".
		condition.addEqual(AppUtils.webHelper.constantName(modelClass) + "_ID", label);
		condition.addEqual("VERSION", version);
		this.condition = condition;
	}

	/**
	 * Returns list of all matching models.
	 * @return Models of specified condition, ordered from
	 * the latest to the earliest creation time.
	 */
	public final List<M> find() {
		Connection conn = null;
		PreparedStatement preSql = null;
		ResultSet rs = null;
		SqlBuilder selectSql = sortedQuery(SortType.DESC);
		try {
			conn = DbHelper.getTransactionConnection();
			preSql = conn.prepareStatement(selectSql.getSql());
			preSql.setFetchSize(ModelDao.fetchSize);
			QueryRunner.bindParameters(preSql, selectSql);
			rs = preSql.executeQuery();
			List<M> models = readAll(rs, modelClass);
			for (Model model : models) {
				model.setUpdateTime(model.getCreateTime());
			}
			return models;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("ModelRevisionFinder#find", selectSql);
			}
			DbHelper.close(conn, preSql, rs);
		}
	}

	/**
	 * Iterates over the models of matched label, in order as specified.
	 * Each model is passed into function specified, and could be GC
	 * before the next model comes.
	 */
	public final void each(Consumer<M> consumer, SortType sortType) {
		Connection conn = null;
		PreparedStatement preSql = null;
		ResultSet rs = null;
		SqlBuilder selectSql = sortedQuery(sortType);
		try {
			conn = DbHelper.getTransactionConnection();
			preSql = conn.prepareStatement(selectSql.getSql());
			preSql.setFetchSize(ModelDao.fetchSize);
			QueryRunner.bindParameters(preSql, selectSql);
			rs = preSql.executeQuery();
			while (rs.next()) {
				M model = readRow(rs, modelClass);
				model.setUpdateTime(model.getCreateTime());
				consumer.accept(model);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (DbHelper.isLoggingEnabled()) {
				DbHelper.log("ModelRevisionFinder#each", selectSql);
			}
			DbHelper.close(conn, preSql, rs);
		}
	}

	/**
	 * Only DESC appends a keyword. Any other value leaves the database's default ascending order
	 * on R_CREATE_TIME.
	 */
	private SqlBuilder sortedQuery(SortType sortType) {
		SqlBuilder query = this.buildStatement();
		if (sortType == SortType.DESC) {
			// This works only because buildStatement ends with R_CREATE_TIME. DESC therefore
			// applies to creation time alone, not to any earlier sort keys.
			query.append("DESC");
		}
		return query;
	}

	@Override
	protected final SqlBuilder buildStatement() {
		SqlBuilder selectSql = new SqlBuilder();
		String table = AppUtils.webHelper.refKey(modelClass);
		selectSql.append("SELECT").append(table).append(".*");
		selectSql.append("FROM").append(table);
		selectSql.appendCondition(condition);
		// sort in order by create time
		selectSql.appendIfMissing("ORDER BY", ",");
		selectSql.append("R_CREATE_TIME");
		return selectSql;
	}

	@Override
	protected final boolean isIdColumn(String column) {
		// The match is exact and case-sensitive against the ID key of the model class.
		if (column.equals(AppUtils.webHelper.idKey(modelClass))) {
			return true;
		}
		return false;
	}
}
