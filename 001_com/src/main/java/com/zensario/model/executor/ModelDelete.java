/*
 * Builds a DELETE statement for a model class's table, limited by either a caller-supplied
 * condition or a single id.
 */
package com.zensario.model.executor;

import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

/**
 * 模型删除操作
 *
 * 从数据库中删除与指定条件匹配的模型对象。
 */
public final class ModelDelete extends UpdateBase {
  private Class<? extends Model> modelClass;
  private Condition condition;

  public ModelDelete(Class<? extends Model> modelClass, Condition condition) {
    this.modelClass = modelClass;
    this.condition = condition;
  }

  /**
   * The id form converts the id into a condition with the inherited createIdCondition, so both
   * constructors reach buildStatement the same way.
   */
  public ModelDelete(Class<? extends Model> modelClass, String id) {
    this.modelClass = modelClass;
    this.condition = createIdCondition(id);
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();

    builder.append("DELETE FROM")
    .append(AppUtils.webHelper.getTableName(modelClass));

    builder.appendCondition(condition);

    return builder;
  }
}
