/*
 * Builds an INSERT statement that writes a model object into its class's table. The column set
 * comes from AppHelper for that table, and each column binds exactly one value. Id and audit
 * columns get the model's id, the current time or the current user, and every other column takes
 * the model's own field through getFieldValue. Audit values it creates are also written back onto
 * the model, so the object in memory matches the row being inserted.
 */
package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.Set;

/**
 * 模型新增操作
 *
 * 将模型对象插入到数据库中
 */
public final class ModelInsert extends UpdateBase {
  private Model model;

  public ModelInsert(Model model) {
    this.model = model;
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();
    String tableName = AppUtils.webHelper.getTableName(model.getClass());

    builder.append("INSERT INTO").append(tableName);

    Set<String> columnNames = AppHelper.getColumnNames(tableName);
    // One timestamp is taken before the loop, so the creation, update and content-edited times
    // written by one insert are identical.
    Timestamp currentTime = AppUtils.currentTimestamp();
    boolean isCreate = true;

    for (String columnName : columnNames) {
      builder.appendIfMissing("(", ",");
      builder.append(columnName);

      if (columnName.equals(AppUtils.webHelper.idColumn)) {
        // The id is taken from the model as it is, so it must already be set before the statement
        // is built.
        builder.addParameter(model.getId());
      } else if (columnName.equals(AppUtils.webHelper.createTimeColumn)) {
        if (isCreate) {
          model.setCreateTime(currentTime);
          builder.addParameter(currentTime);
        } else {
          builder.addParameter(model.getCreateTime());
        }
      } else if (columnName.equals(AppUtils.webHelper.updateTimeColumn)) {
        if (isCreate) {
          model.setUpdateTime(currentTime);
          builder.addParameter(currentTime);
        } else {
          builder.addParameter(model.getUpdateTime());
        }
      } else if (columnName.equals(AppUtils.webHelper.contentEditedTimeColumn)) {
        // Unlike the other audit columns, content edited time keeps any value already on the model
        // and is filled with the current time only when it is null.
        Timestamp contentEditedTime = model.getContentEditedTime();

        if (contentEditedTime == null) {
          model.setContentEditedTime(currentTime);
          builder.addParameter(currentTime);
        } else {
          builder.addParameter(contentEditedTime);
        }
      } else if (columnName.equals(AppUtils.webHelper.creatorColumn)) {
        if (isCreate) {
          String currentUserId = AppUtils.getCurrentUserId();
          model.setCreator(currentUserId);
          // The raw user id is stored on the model, while the bound value goes through
          // convertColumnValue for this table and column.
          builder.addParameter(AppHelper.convertColumnValue(tableName, columnName, currentUserId));
        } else {
          String creatorId = model.getCreator();
          builder.addParameter(AppHelper.convertColumnValue(tableName, columnName, creatorId));
        }
      } else if (columnName.equals(AppUtils.webHelper.updaterColumn)) {
        if (isCreate) {
          String currentUserId = AppUtils.getCurrentUserId();
          model.setUpdater(currentUserId);
          builder.addParameter(AppHelper.convertColumnValue(tableName, columnName, currentUserId));
        } else {
          String lastUpdaterId = model.getUpdater();
          builder.addParameter(AppHelper.convertColumnValue(tableName, columnName, lastUpdaterId));
        }
      } else {
        builder.addParameter(getFieldValue(columnName, model));
      }
    }

    builder.append(")");

    // Every column above bound exactly one parameter, so one placeholder per column keeps
    // placeholders and parameters aligned by position.
    for (int i = 0; i < columnNames.size(); i++) {
      builder.appendIfMissing("VALUES(?", ", ?");
    }

    builder.append(")");

    return builder;
  }
}
