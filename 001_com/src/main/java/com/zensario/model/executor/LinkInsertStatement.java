/*
 * Builds an INSERT that records a link between two models in a join table named from the source's
 * resource prefix and the target's constant name. The row gets a fresh random id, both model ids,
 * and equal create and update times.
 */
package com.zensario.model.executor;

import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;

/**
 * The LinkInsertStatement class.
 */
public final class LinkInsertStatement extends UpdateBase {
	/** The source. */
	private Model source;
	/** The target. */
	private Model target;
	/**
	 * Instantiates a new link insert statement.
	 *
	 * @param source the source
	 * @param target the target
	 */
	public LinkInsertStatement(Model source, Model target) {
		this.source = source;
		this.target = target;
	}
	/**
	 * Builds the sql.
	 *
	 * @return the sql builder
	 */
	@Override
	protected final SqlBuilder buildStatement() {
		SqlBuilder sql = new SqlBuilder();
		Class<? extends Model> sourceClass = source.getClass();
		Class<? extends Model> targetClass = target.getClass();
		// One timestamp is taken and bound twice, so R_CREATE_TIME and R_UPDATE_TIME are
		// identical.
		Timestamp timestamp = AppUtils.currentTimestamp();
		sql.append("INSERT INTO");
		sql.append(AppUtils.webHelper.resourcePrefix(sourceClass)).append("_").append(
				AppUtils.webHelper.constantName(targetClass));
		sql.append("(").append("R_ID");
		// Each model's id column comes from its own class, so the two key columns differ even when
		// both are models.
		sql.append(",").append(AppUtils.webHelper.idKey(sourceClass));
		sql.append(",").append(AppUtils.webHelper.idKey(targetClass));
		sql.append(",").append("R_CREATE_TIME");
		sql.append(",").append("R_UPDATE_TIME");
		sql.append(")");
		// Each placeholder is appended together with its parameter, keeping the five values in
		// column-list order.
		sql.append("VALUES(?");
		sql.addParameter(AppUtils.randomHexToken());
		sql.append(", ?");
		sql.addParameter(source.getId());
		sql.append(", ?");
		sql.addParameter(target.getId());
		sql.append(", ?");
		sql.addParameter(timestamp);
		sql.append(", ?");
		sql.addParameter(timestamp);
		sql.append(")");
		return sql;
	}
}
