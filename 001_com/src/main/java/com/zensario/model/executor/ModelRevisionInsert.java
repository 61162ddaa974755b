/*
 * Builds an INSERT that copies a model into its class's revision table as one revision. The
 * columns come from the revision table. The row's own id is a fresh random hex token, and the
 * column named after the model table plus _ID points back to the model's id. Creation time,
 * revision type and the current user are filled in, and every other column takes the model field
 * with the same name through getFieldValue.
 */
package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.model.Model;
import com.zensario.model.RevisionType;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.Set;

public final class ModelRevisionInsert extends UpdateBase {
  private Class<? extends Model> modelClass;
  private Model model;
  private RevisionType revisionType;

  public ModelRevisionInsert(Class<? extends Model> modelClass, Model model, RevisionType revisionType) {
    this.modelClass = modelClass;
    this.model = model;
    this.revisionType = revisionType;
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();
    String modelTableName = AppUtils.webHelper.getTableName(modelClass);
    String revisionTableName = AppUtils.webHelper.getRevisionTableName(modelClass);
    // One timestamp is taken before the loop and used for the revision's creation time.
    Timestamp currentTime = AppUtils.currentTimestamp();

    builder.append("INSERT INTO").append(revisionTableName);

    Set<String> columnNames = AppHelper.getColumnNames(revisionTableName);

    for (String columnName : columnNames) {
      builder.appendIfMissing("(", ",");
      builder.append(columnName);

      if (columnName.equals(AppUtils.webHelper.idColumn)) {
        builder.addParameter(AppUtils.randomHexToken());
      } else if (columnName.equals(AppUtils.webHelper.createTimeColumn)) {
        builder.addParameter(currentTime);
      } else if (columnName.equals(modelTableName + "_ID")) {
        builder.addParameter(model.getId());
      } else if (columnName.equals(AppUtils.webHelper.revisionTypeColumn)) {
        builder.addParameter(revisionType.toString());
      } else if (columnName.equals(AppUtils.webHelper.creatorColumn)) {
        String currentUserId = AppUtils.getCurrentUserId();
        builder.addParameter(AppHelper.convertColumnValue(revisionTableName, columnName, currentUserId));
      } else {
        builder.addParameter(getFieldValue(columnName, model));
      }
    }

    builder.append(")");

    // Each branch above binds exactly one value, so the placeholder count equals the column count
    // and values line up by position.
    for (int i = 0; i < columnNames.size(); i++) {
      builder.appendIfMissing("VALUES(?", ", ?");
    }

    builder.append(")");

    return builder;
  }
}
