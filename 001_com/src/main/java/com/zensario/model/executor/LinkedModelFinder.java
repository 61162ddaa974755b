/*
 * Loads the models of a linked model class together with their previous and next ids from the link
 * table, and returns them in list order. find reads all matching rows, then wires each model's
 * previous and next references through an id map. It then walks the list from the first model that
 * has no predecessor. Models the walk does not reach are appended after it. In that case
 * linkNeighbours rewrites every model's links to match the returned order, inside a new
 * transaction when none is active.
 */
package com.zensario.model.executor;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.model.Condition;
import com.zensario.model.LinkedModel;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LinkedModelFinder<M extends LinkedModel> extends ModelReader<M> {
  private Class<M> modelClass;
  private Condition condition;

  public LinkedModelFinder(Class<M> modelClass, Condition condition) {
    this.modelClass = modelClass;
    this.condition = condition;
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

      List<M> models = readAll(rs, modelClass);
      Map<String, M> modelMap = new HashMap<>();
      String startId = null;

      // 将模型放入哈希表便于根据 ID 查找
      for (M model : models) {
        // Later neighbour lookups go through this map, and it also tracks which models the walk
        // has not yet visited.
        modelMap.put(model.getId(), model);
      }

      // 在这里可能形成多条链表
      for (M model : models) {
        // The previous and next ids are read as attributes because they come from the joined link
        // table. A null or unknown id simply yields a null neighbour from the map.
        Object previousId = model.getAttribute(AppUtils.webHelper.previousIdColumn);
        M previous = modelMap.get(previousId);

        model.setPrevious(previous);
        model.setNext(modelMap.get(model.getAttribute(AppUtils.webHelper.nextIdColumn)));

        // Only the first model in read order without a predecessor becomes the start. With two
        // separate chains, the second chain's head is reached only through the leftover loop
        // below.
        if (startId == null && previous == null) {
          startId = model.getId();
        }
      }

      List<M> result = new ArrayList<>();
      LinkedModel current = modelMap.get(startId);

      while (current != null) {
        String id = current.getId();

        // Each visited id is removed, so a next pointer that leads back to an already visited
        // model finds nothing in the map and ends the walk.
        modelMap.remove(id);

        result.add((M) current);

        if (current.getNext() == null) {
          break;
        }

        current = modelMap.get(current.getNext().getId());
      }

      boolean fixingNeeded = false;

      // 检查是否存在断裂的链表
      for (String id : modelMap.keySet()) {
        // 多个链表就意味着链表出现了断裂
        fixingNeeded = true;
        result.add(modelMap.get(id));
      }

      if (fixingNeeded) {
        TransactionManager transaction = RequestContext.getTransaction();

        // With no active transaction, saveAll opens one around the rewrite; otherwise
        // linkNeighbours runs directly within the current transaction.
        if (transaction.getStatus().equals(TransactionState.NO_TRANSACTION)) {
          saveAll(result);
        } else {
          linkNeighbours(result);
        }
      }

      return result;

    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      if (DbHelper.isLoggingEnabled()) {
        DbHelper.log("LinkedModelFinder#find", builder);
      }

      DbHelper.close(connection, ps, rs);
    }
  }

  @Override
  protected final SqlBuilder buildStatement() {
    SqlBuilder builder = new SqlBuilder();
    String modelTableName = AppUtils.webHelper.getTableName(modelClass);
    String linkTableName = AppUtils.webHelper.getLinkTableName(modelClass);

    builder.append("SELECT");
    // Selects every model column plus the previous and next id columns from the link table, which
    // is joined on the link id column of both tables.
    builder.appendSelectColumn(modelTableName, "*", null);
    builder.appendSelectColumn(linkTableName, AppUtils.webHelper.previousIdColumn, null);
    builder.appendSelectColumn(linkTableName, AppUtils.webHelper.nextIdColumn, null);

    builder.appendLeftJoin(modelTableName, linkTableName,
      AppUtils.webHelper.linkIdColumn, AppUtils.webHelper.linkIdColumn);

    builder.appendCondition(condition);

    return builder;
  }

  /**
   * Runs begin, linkNeighbours and commit; any exception triggers a rollback and is rethrown
   * unchecked, and end is called in every case.
   */
  private void saveAll(List<M> models) {
    final TransactionManager transaction = RequestContext.getTransaction();

    try {
      transaction.begin();

      linkNeighbours(models);

      transaction.commit();

    } catch (Exception e) {
      transaction.rollback();

      throw new RuntimeException(e);
    } finally {
      transaction.end();
    }
  }

  /**
   * Calls delete on every model before saving any revision, then gives each model the neighbours
   * at its list position. For A, B, C, B gets previous A and next C, A gets no previous and C gets
   * no next.
   */
  private static void linkNeighbours(List models) {
    for (int i = 0; i < models.size(); i++) {
      ((LinkedModel) models.get(i)).delete();
    }

    for (int i = 0; i < models.size(); i++) {
      LinkedModel current = (LinkedModel) models.get(i);
      LinkedModel previous = null;
      LinkedModel next = null;

      if (i != 0) {
        previous = (LinkedModel) models.get(i - 1);
      }

      if (i != models.size() - 1) {
        next = (LinkedModel) models.get(i + 1);
      }

      current.setPrevious(previous);
      current.setNext(next);

      current.saveRevision(
        (previous == null ? null : previous.getId()),
        (next == null ? null : next.getId()),
        true
      );
    }
  }
}
