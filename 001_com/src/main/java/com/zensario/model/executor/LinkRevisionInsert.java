/*
 * Builds an INSERT statement that records one link revision for a model class in its link revision
 * table. Each column in the table's column set that it recognises gets a value: a fresh random hex
 * id, the current time, the link revision text, the revision type name, the group or the current
 * user id. buildStatement, an override, is the class's only method.
 */
package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.model.LinkedModel;
import com.zensario.model.RevisionType;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.Set;

public final class LinkRevisionInsert extends UpdateBase {
  private Class<? extends LinkedModel> modelClass;
  private String linkRevision;
  private RevisionType revisionType;
  private String group;

  public LinkRevisionInsert(Class<? extends LinkedModel> modelClass, String linkRevision, String group, RevisionType revisionType) {
    this.modelClass = modelClass;
    this.linkRevision = linkRevision;
    this.revisionType = revisionType;
    this.group = group;
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();
    Timestamp currentTime = AppUtils.currentTimestamp();
    String tableName = AppUtils.webHelper.getLinkRevisionTableName(modelClass);

    builder.append("INSERT INTO")
    .append(tableName);

    // The column list comes from AppHelper for this table name, and its iteration order fixes the
    // order of both the column list and the bound parameters.
    Set<String> columnNames = AppHelper.getColumnNames(tableName);

    for (String columnName : columnNames) {
      builder.appendIfMissing("(", ",");
      builder.append(columnName);

      if (columnName.equals(AppUtils.webHelper.idColumn)) {
        builder.addParameter(AppUtils.randomHexToken());
      } else if (columnName.equals(AppUtils.webHelper.createTimeColumn)) {
        builder.addParameter(currentTime);
      } else if (columnName.equals(AppUtils.webHelper.linkRevisionColumn)) {
        // The link text, group and user id pass through convertColumnValue with the table and
        // column name, so each can be converted for that specific column.
        builder.addParameter(AppHelper.convertColumnValue(tableName, columnName, linkRevision));
      } else if (columnName.equals(AppUtils.webHelper.revisionTypeColumn)) {
        // revisionType is dereferenced directly, so a non-null RevisionType must be passed to the
        // constructor.
        builder.addParameter(revisionType.toString());
      } else if (columnName.equals(AppUtils.webHelper.groupColumn)) {
        builder.addParameter(AppHelper.convertColumnValue(tableName, columnName, group));
      } else if (columnName.equals(AppUtils.webHelper.creatorColumn)) {
        String currentUserId = AppUtils.getCurrentUserId();
        builder.addParameter(AppHelper.convertColumnValue(tableName, columnName, currentUserId));
      }
    }

    builder.append(")");

    // The loop runs once per entry in columnNames, so the VALUES list is built with one
    // placeholder for each column named above.
    for (int i = 0; i < columnNames.size(); i++) {
      builder.appendIfMissing("VALUES(?", ", ?");
    }

    builder.append(")");

    return builder;
  }
}
