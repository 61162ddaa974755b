/*
 * Loads models of one class from a table, optionally filtered by a condition and ordered. Each
 * constructor sets the model class, the table name and some of the condition and sorter, and
 * leaves the rest null. The table name is derived from the class in every constructor except the
 * one that receives it explicitly. find materialises all rows through readAll, while each streams
 * rows one at a time to a consumer. Both use the statement from buildStatement and call
 * DbHelper.close in every case.
 */
package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.function.Consumer;

/**
 * 模型查找器，用于从数据库加载模型。
 * 它支持通过 SQL 条件、ID 查询等不同方式检索模型。
 */
public class ModelFinder<M extends Model> extends ModelReader<M> {
  private Class<M> modelClass;
  private SortOrder sorter;
  private Condition condition;
  /**
   * Table that is queried and used to qualify ORDER BY columns; it can differ from the class's own
   * table when passed in explicitly.
   */
  private String tableName;

  public ModelFinder(Class<M> modelClass, SortOrder sorter) {
    this.modelClass = modelClass;
    this.sorter = sorter;
    this.tableName = AppUtils.webHelper.getTableName(modelClass);
  }

  public ModelFinder(Class<M> modelClass, String id) {
    this.modelClass = modelClass;
    // The id constructor gives createIdCondition the model name as well as the id.
    this.condition = createIdCondition(id, AppUtils.webHelper.getModelName(modelClass));
    this.tableName = AppUtils.webHelper.getTableName(modelClass);
  }

  public ModelFinder(Class<M> modelClass, Condition condition) {
    this.modelClass = modelClass;
    this.condition = condition;
    this.tableName = AppUtils.webHelper.getTableName(modelClass);
  }

  public ModelFinder(Class<M> modelClass, Condition condition, SortOrder sorter) {
    this.modelClass = modelClass;
    this.condition = condition;
    this.sorter = sorter;
    this.tableName = AppUtils.webHelper.getTableName(modelClass);
  }

  public ModelFinder(Class<M> modelClass) {
    this.modelClass = modelClass;
    this.tableName = AppUtils.webHelper.getTableName(modelClass);
  }

  public ModelFinder(Class<M> modelClass, Condition condition, String tableName) {
    this.modelClass = modelClass;
    this.condition = condition;
    this.tableName = tableName;
  }

  /**
   * Not final, unlike each and buildStatement, so subclasses may override how the full list is
   * loaded.
   */
  public List<M> find() {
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
        DbHelper.log("ModelFinder#find", builder);
      }

      DbHelper.close(connection, ps, rs);
    }
  }

  /**
   * 逐行遍历找到的记录
   */
  public final void each(Consumer<M> consumer) {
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

      // Each row is converted and handed to the consumer before the next one is fetched, so the
      // whole result is never held in a list. An exception from the consumer stops iteration and
      // is rethrown wrapped in a RuntimeException.
      while (rs.next()) {
        consumer.accept(readRow(rs, modelClass));
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (DbHelper.isLoggingEnabled()) {
        DbHelper.log("ModelFinder#each", builder);
      }

      DbHelper.close(connection, ps, rs);
    }
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();

    builder.append("SELECT * FROM");
    builder.append(tableName);

    builder.appendCondition(condition);

    // Ordering falls back in priority: explicit sorter, then the table's sort column with no
    // direction, then update time descending, then create time descending. A table with none of
    // these gets no ORDER BY.
    if (sorter != null) {
      builder.appendIfMissing("ORDER BY", ",");
      // Every ORDER BY column is qualified with the table name, so the sorter's clause is placed
      // right after that prefix.
      builder.append(tableName).append(".");
      builder.append(sorter.toOrderClause());
    } else if (AppHelper.hasSortColumn(tableName)) {
      builder.appendIfMissing("ORDER BY", ",");
      builder.append(tableName).append(".")
      .append(AppUtils.webHelper.sortColumn);
    } else if (AppHelper.hasUpdateTimeColumn(tableName)) {
      builder.appendIfMissing("ORDER BY", ",");
      builder.append(tableName).append(".")
      .append(AppUtils.webHelper.updateTimeColumn)
      .append("DESC");
    } else if (AppHelper.hasCreateTimeColumn(tableName)) {
      builder.appendIfMissing("ORDER BY", ",");
      builder.append(tableName).append(".")
      .append(AppUtils.webHelper.createTimeColumn)
      .append("DESC");
    }

    return builder;
  }
}
