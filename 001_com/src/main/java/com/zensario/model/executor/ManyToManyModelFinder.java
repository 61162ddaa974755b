/*
 * Loads the models of one class that are linked to a given owner model through a join table.
 * buildStatement selects only the model table's columns, inner-joins the join table, and filters
 * on the owner's id column. find runs that query and maps the rows with readAll. Errors are
 * rethrown unchecked, and DbHelper.close is called in every case.
 */
package com.zensario.model.executor;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

public final class ManyToManyModelFinder<M extends Model> extends ModelReader<M> {
  private Class<M> modelClass;
  private String joinColumn;
  private Model owner;

  public ManyToManyModelFinder(Class<M> modelClass, Model owner, String joinColumn) {
    this.modelClass = modelClass;
    this.owner = owner;
    this.joinColumn = joinColumn;
  }

  public final List<M> find() {
    Connection connection = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    SqlBuilder builder = buildStatement();

    try {
      connection = DbHelper.getTransactionConnection();
      ps = connection.prepareStatement(builder.getSql());
      ps.setFetchSize(ModelDao.fetchSize);

      QueryRunner.bindParameters(ps, builder);

      rs = ps.executeQuery();

      return readAll(rs, modelClass);

    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (DbHelper.isLoggingEnabled()) {
        DbHelper.log("ManyToManyModelFinder#find", builder);
      }

      DbHelper.close(connection, ps, rs);
    }
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();
    String modelTableName = AppUtils.webHelper.getTableName(modelClass);
    String joinTableName = AppUtils.webHelper.getModelName(modelClass);
    // The owner filter column is the owner's model name plus _ID; for an owner model named X the
    // column is X_ID.
    String ownerTableName = AppUtils.webHelper.getModelName(owner.getClass());

    // Only the model table's columns are selected, so the join table's columns are not part of the
    // rows handed to readAll.
    builder.append("SELECT")
    .append(modelTableName)
    .append(".*");

    builder.append("FROM")
    .append(modelTableName);

    builder.appendInnerJoin(joinTableName, joinColumn,
      "ID", joinTableName + "_ID");

    // A fresh Condition is built for each statement, so the only filter is the owner's id; no
    // caller-supplied condition is applied.
    Condition condition = new Condition();

    condition.addEqual(ownerTableName + "_ID", owner.getId(), joinColumn);

    builder.appendCondition(condition);

    return builder;
  }
}
