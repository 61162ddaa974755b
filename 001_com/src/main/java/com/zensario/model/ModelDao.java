/*
 * Static data-access layer for model records, covering lookups, paging, counting, streaming
 * iteration, inserts, updates and deletes. Each operation is delegated to a finder or statement
 * object. Writes on types with a primary key first record a revision through recordChange. Linked
 * models form doubly linked lists through PREV_ID and NEXT_ID. Their edits register a
 * LinkRevisionTask with RequestContext before any pointer changes, and verifyLinkChain checks that
 * such a list is one unbroken chain. Most convenience overloads take a Consumer that fills a fresh
 * Condition, then delegate to the variant that takes a Condition.
 */
package com.zensario.model;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.model.executor.CounterFinder;
import com.zensario.model.executor.LinkFinder;
import com.zensario.model.executor.LinkInsertStatement;
import com.zensario.model.executor.LinkRevisionFinder;
import com.zensario.model.executor.LinkedDeleteStatement;
import com.zensario.model.executor.LinkedInsertStatement;
import com.zensario.model.executor.LinkedModelFinder;
import com.zensario.model.executor.ManyToManyModelFinder;
import com.zensario.model.executor.ModelDelete;
import com.zensario.model.executor.ModelFinder;
import com.zensario.model.executor.ModelInsert;
import com.zensario.model.executor.ModelListFinder;
import com.zensario.model.executor.ModelRevisionInsert;
import com.zensario.model.executor.ModelUpdater;
import com.zensario.model.executor.NextLinkUpdater;
import com.zensario.model.executor.ObjectFinder;
import com.zensario.model.executor.PageModelFinder;
import com.zensario.model.executor.PrevLinkUpdater;
import com.zensario.model.executor.SqlBuilder;
import com.zensario.model.executor.UpdateQuery;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * ModelDao provides the methods for manipulating
 * the data records of  a specific model type.
 *
 */
public final class ModelDao {

  /**
   * Defaults to 100. At class load it is replaced from the system property with a floor of 10: "5"
   * gives 10, and a non-numeric value leaves 100.
   */
  public static int fetchSize = 100;

  static {
    String sizeInSystemProperty = System.getProperty("3rabbitz.model_fetch_size", "100");
    if (StringUtils.isNumeric(sizeInSystemProperty)) {
      fetchSize = Math.max(10, Integer.parseInt(sizeInSystemProperty));
    }
  }

  /**
   * Returns a model by specified ID
   */
  public static <M extends Model> M findById(Class<M> modelType, String id) {
    // Blank ids (null, empty or whitespace) return null without a query.
    if (StringUtils.isBlank(id)) {
      return null;
    }
    List<M> models = (new ModelFinder<M>(modelType, id)).find();
    if (models.size() == 0) {
      return null;
    }
    // If the finder yields several rows, only the first is returned.
    return models.get(0);
  }
   
  /**
   * Returns the models with specified IDs
   */
  public static <M extends Model> List<M> findByIds(Class<M> modelType, String[] ids) {
    // A null or empty array returns an immutable empty list without querying.
    if (ids == null || ids.length == 0) {
      return Collections.emptyList();
    }
    // store records
    final Map<String, M> map = new HashMap<>();

    // Rows are keyed by id so that the result follows the order of the ids argument rather than
    // the database order.
    forEachModel(modelType, cond -> {
      cond.addIn("ID", ids);
    }, model -> {
      map.put(model.getId(), model);
    });

    List<M> list = new ArrayList<>();
    // Ids with no matching row are skipped, and a repeated id yields the model again. Example: ids
    // [b, a, b] with rows a and b gives [b, a, b].
    for (String id : ids) {
      if (map.containsKey(id)) {
        list.add(map.get(id));
      }
    }

    return list;
  }

  /**
   * Returns all records with matched condition and sort order combination
   */
  public static <M extends Model> List<M> findAllSorted(Class<M> modelType,
      Condition conditions, SortOrder sortOrder) {
    // Routes by which arguments are null, so ModelFinder is built with both a condition and a sort
    // order only when neither is null.
    if (conditions == null && sortOrder == null) {
      return findAll(modelType);
    } else if (conditions == null) {
      return findAllSorted(modelType, sortOrder);
    } else if (sortOrder == null) {
      return findAllWhere(modelType, conditions);
    }
    ModelFinder<M> finder = new ModelFinder<>(modelType, conditions, sortOrder);
    return finder.find();
  }

  /**
   * Returns all records with the condition and order combination
   * provided by the consumer
   */
  public static <M extends Model> List<M> findAllSorted(Class<M> modelType,
      Consumer<Condition> conditions, SortOrder sortOrder) {
    Condition cond = new Condition();
    // The built condition is never null, so only sortOrder decides which route the delegate takes.
    conditions.accept(cond);
    return findAllSorted(modelType, cond, sortOrder);
  }

  /**
   * Finds all records with specified condition
   */
  public static <M extends Model> List<M> findAllWhere(Class<M> modelType, Condition conditions) {
    if (conditions == null) {
      return findAll(modelType);
    }
    ModelFinder<M> finder = new ModelFinder<>(modelType, conditions);
    return finder.find();
  }

  /**
   * Finds all records with specified condition
   */
  public static <M extends Model> List<M> findAllWhere(Class<M> modelType,
      Consumer<Condition> conditions) {
    Condition cond = new Condition();
    conditions.accept(cond);
    return findAllWhere(modelType, cond);

  }

  /**
   * Finds all records based on specified condition
   * and the given column.
   */
  protected static <M extends Model> List<M> findAllOrdered(
      Class<M> modelType,
      Condition conditions,
      String joinColumn) {
    // Unlike the other finders, no null check routes elsewhere; all arguments go straight to
    // ModelFinder.
    ModelFinder<M> finder = new ModelFinder<>(modelType, conditions, joinColumn);
    return finder.find();
  }

  /**
   * Finds all records with specified sort order
   */
  public static <M extends Model> List<M> findAllSorted(Class<M> modelType, SortOrder sortOrder) {
    if (sortOrder == null) {
      return findAll(modelType);
    }
    ModelFinder<M> finder = new ModelFinder<>(modelType, sortOrder);
    return finder.find();
  }

  /**
   * Finds all records by the Model type
   */
  public static <M extends Model> List<M> findAll(Class<M> modelType) {
    ModelFinder<M> finder = new ModelFinder<>(modelType);
    return finder.find();
  }

  /**
   * Returns a first page of size one, holding at most
   * the first record matching the condition
   */
  public static <M extends Model> List<M> findFirstPage(
      Class<M> modelType, Condition conds, SortOrder sortOrder) {
    // Page index 1 with page size 1, so the result holds at most one record while still being a
    // PageResult.
    return findPageWhere(modelType, conds, sortOrder, 1, 1);
  }

  /**
   * Returns the records only related to a specific model.
   * Mostly used for many-to-many model data found.
   */
  public static <M extends Model> List<M> findRelated(Class<M> modelType, Model relatedModel, String condColumn) {
    ManyToManyModelFinder<M> finder = new ManyToManyModelFinder<>(modelType, relatedModel, condColumn);
    return finder.find();
  }

  /**
   * Finds all records that belongs to the Linked model type
   */
  public static <M extends LinkedModel> List<M> findLinked(Class<M> modelType, Condition conditions) {
    LinkedModelFinder<M> finder = new LinkedModelFinder<>(modelType, conditions);
    return finder.find();
  }

  /**
   * Inserts a linked model
   */
  public static void insertLinked(Class<? extends LinkedModel> modelType,
      String id, String prevId, String nextId) {
    // The revision is registered before any row changes. The row is then inserted with its own
    // pointers, and the neighbours are pointed back at it. Example: inserting B between A and C
    // sets A's next to B and C's prev to B.
    recordRevision(modelType, id, RevisionType.INSERT);
    LinkedInsertStatement insert = new LinkedInsertStatement(modelType, id, prevId, nextId);
    insert.execute();
    setNextLink(modelType, id, prevId);
    setPrevLink(modelType, id, nextId);
  }

  /**
   * Move model to a new position
   */
  public static void moveLinked(Class<? extends LinkedModel> modelType,
      String id, String targetId, String newPrevId, String newNextId) {
    // Treats id as the head and targetId as the tail of a run. The run's old outer neighbours are
    // joined to each other, the head's prev becomes newPrevId and the tail's next becomes
    // newNextId. The new neighbours are then pointed back at the head and the tail.
    recordRevision(modelType, id, RevisionType.MOVE);
    // Finds the links of the moved record and of the target
    Link theLink = findLink(modelType, id);
    // Both id and targetId must already have link rows, because findLink returns null for an
    // unknown id.
    String oldPrevId = theLink.getPrevId();
    Link targetLink = findLink(modelType, targetId);
    String  targetNextId = targetLink.getNextId();
    
    // detach from current position
    relinkNeighbors(modelType, oldPrevId, targetNextId);
    // set new prev and next ID
    new PrevLinkUpdater(modelType, id, newPrevId).execute();
    new NextLinkUpdater(modelType, targetId, newNextId).execute();

    // Example: in A-B-C-D, moving B..C with newPrev D and a blank newNext sets A.next=D, D.prev=A,
    // B.prev=D, C.next blank and D.next=B. The result is A-D-B-C.
    setNextLink(modelType, id, newPrevId);
    setPrevLink(modelType, targetId, newNextId);
  }

  
  /**
   * Relinks the prevId record with specified nextId record
   */
  static void relinkNeighbors(Class<? extends LinkedModel> modelType, String prevId, String nextId) {
    // A blank end is skipped. Example: a blank prevId with nextId "C" only sets C's prev to that
    // blank value, which makes C the head.
    if (!StringUtils.isBlank(prevId)) {
      new NextLinkUpdater(modelType, prevId, nextId).execute();
    }
    if (!StringUtils.isBlank(nextId)) {
      new PrevLinkUpdater(modelType, nextId, prevId).execute();
    }
  }
 
  /**
   * Registers a link revision task for the record
   */
  public static void recordRevision(
      Class<? extends LinkedModel> modelType, String id, RevisionType type) {
    // The parent id is read from the record's link column, so the task is scoped to the list that
    // holds the record. Without ModelRef the scope is null, which verifyLinkChain treats as the
    // whole table.
    Model model = findById(modelType, id);
    String column = getLinkColumn(modelType);
    String parentId = column == null ? null : (String)model.getAttribute(column);
    // RequestContext may substitute another revision type for this request, and the task carries
    // the resolved type.
    RevisionType evaluatedType = RequestContext.resolveRevisionType(type);
    LinkRevisionTask newTask = new LinkRevisionTask(modelType, parentId, evaluatedType);
    RequestContext.registerAction(newTask);
  }

  /**
   * Updates the next id value for  another linked model
   */
  private static void setNextLink(Class<? extends LinkedModel> modelType, String id, String prevId) {
    // Sets the next pointer of prevId to id. A blank prevId means id is the head, and nothing is
    // updated.
    if (!StringUtils.isBlank(prevId)) {
      NextLinkUpdater update = new NextLinkUpdater(modelType, prevId, id);
      update.execute();
    }
  }
  
  /**
   * Updates the previous id of a related linked model
   */
  private static void setPrevLink(Class<? extends LinkedModel> modelType, String id, String nextId) {
    // Sets the prev pointer of nextId to id. A blank nextId means id is the tail, and nothing is
    // updated.
    if (!StringUtils.isBlank(nextId)) {
      PrevLinkUpdater update = new PrevLinkUpdater(modelType, nextId, id);
      update.execute();
    }
  }
 
  /**
   * Deletes a linked record
   */
  static void clearLinks(Class<? extends LinkedModel> modelType, String id) {
    LinkedDeleteStatement delete = new LinkedDeleteStatement(modelType, id);
    delete.execute();
  }

  /**
   * Verifies the link chain
   */
  public static void verifyLinkChain(Class<? extends LinkedModel> modelType, String conditionId) {
    // Loads ID, PREV_ID and NEXT_ID of each record, narrowed to one parent when conditionId is
    // given. It then walks the list from its head.
    SqlBuilder sql = new SqlBuilder();
    String tableId = AppUtils.webHelper.getTableName(modelType);
    String alias = AppUtils.webHelper.getTableAlias(modelType);
    sql.append("SELECT");
    sql.appendSelectColumn(alias, "ID", null);
    sql.appendSelectColumn(alias, "PREV_ID", null);
    sql.appendSelectColumn(alias, "NEXT_ID", null);
    sql.appendLeftJoin(
        tableId,
        alias,
        "ID",
        "ID");
    // A null conditionId checks the whole table as one list.
    if (conditionId != null) {
      Condition cond = new Condition();
      cond.addEqual(getLinkColumn(modelType), conditionId, tableId);
      sql.appendCondition(cond);
    }
    ObjectFinder<Link> finder = new ObjectFinder<>(Link.class, sql);
    List<Link> links = finder.find();
    Map<String, Link> checkList = new HashMap<>();
    String rootId = null;
    for (Link link : links) {
      checkList.put(link.getId(), link);
      // The head is a record with no previous id. If several exist, the last one read wins and the
      // count check below throws.
      if (link.getPrevId()== null) {
        rootId = link.getId();
      }
    }
    int count = 0;
    String currentId = rootId;
    // Each step removes the current record, so a next pointer to an already-visited or absent
    // record finds nothing and throws below.
    while (checkList.size() != 0) {
      Link entry = checkList.remove(currentId);
      // The walk stops here when there is no head, or after the tail has been removed.
      if (entry == null) {
        break;
      }
      count++;
      Link nextEntry = checkList.get(entry.getNextId());
      if (nextEntry != null) {
        // Back-pointer mismatch: the next record's prev is not the current record.
        if (!entry.getId().equals(nextEntry.getPrevId())) {
          throw new ModelException();
        } else {
          currentId = nextEntry.getId();
        }
      } else if (entry.getNextId() != null) {
        throw new ModelException();
      }
    }
    // Every loaded record must be reachable from the head. Example: A→B plus a detached C loads 3
    // but counts 2, so it throws. An empty result passes with 0 equal to 0.
    if (count != links.size()) {
      throw new ModelException();
    }
  }

  /**
   * The system returns the name of the field that represents the tree structure
   * of linked model by the ModelRef annotation.
   */
  public static String getLinkColumn(Class<? extends LinkedModel> modelType) {
    if (modelType.isAnnotationPresent(ModelRef.class)) {
      ModelRef ref = modelType.getAnnotation(ModelRef.class);
      // The column name is derived from the ModelRef target type through webHelper.
      return AppUtils.webHelper.getLinkColumnName(ref.modelType());
    }
    return null;
  }

  /**
   * Creates a new model
   */
  public static void insertModel(Class<? extends Model> modelType, Model model) {
    // Revision rows are written only for types with a primary key, and before the insert runs.
    if (AppHelper.hasPrimaryKey(modelType)) {
      recordChange(modelType, model, RevisionType.INSERT);
    }
    (new ModelInsert(model)).execute();
  }

  /**
   * Updates changes
   */
  public static void updateModel(Class<? extends Model> modelType, Model model) {
    if (AppHelper.hasPrimaryKey(modelType)) {
      recordChange(modelType, model, RevisionType.UPDATE);
    }
    (new ModelUpdater(model)).execute();
  }

  /**
   * Deletes a model by id
   */
  public static void deleteById(Class<? extends Model> modelType, String id) {
    if (AppHelper.hasPrimaryKey(modelType)) {
      // The record is loaded before deletion so that its last state can go into the revision.
      Model model = findById(modelType, id);
      recordChange(modelType, model, RevisionType.DELETE);
    }
    ModelDelete delete = new ModelDelete(modelType, id);
    // The delete runs whether or not a revision was recorded.
    delete.execute();
  }

  /**
   * Deletes the aged records that already exceeded required time
   * before a specific time  stamp
   */
  public static void deleteOlderThan(
      Class<? extends Model> modelType, String column, long time, Condition cond) {
    // The cutoff is the request start time minus the age in milliseconds. Example: start 1,000,000
    // and time 60,000 delete rows whose column is before 940,000. The caller's condition is
    // changed in place.
    cond.addLessThan(column, new Timestamp(RequestContext.getStartTime() - time));
    deleteWhere(modelType, cond);
  }

  /**
   * Deletes the aged records
   */
  public static void deleteOlderThan(Class<? extends Model> modelType, String column, long time) {
    Condition cond = new Condition();
    cond.addLessThan(column, new Timestamp(RequestContext.getStartTime() - time));
    deleteWhere(modelType, cond);
  }

  /**
   * Deletes records based on the  condition
   */
  public static <M extends Model> void deleteWhere(Class<M> modelType, Condition cond) {
    if (AppHelper.hasPrimaryKey(modelType)) {
      // Each matching row is loaded first so it gets its own DELETE revision. One statement then
      // deletes by the same condition.
      List<M> models = findAllWhere(modelType, cond);
      for (Model model : models) {
        recordChange(modelType, model, RevisionType.DELETE);
      }
    }
    ModelDelete delete = new ModelDelete(modelType, cond);
    delete.execute();
  }

  public static <M extends Model> void deleteWhere(
      Class<M> modelType, Consumer<Condition> condBuilder) {
    Condition cond = new Condition();
    condBuilder.accept(cond);
    deleteWhere(modelType, cond);
  }

  /**
   * Executes the action that stores the model changes in the model revision table
   */
  private static void recordChange(Class<? extends Model> modelType, Model model, RevisionType type) {
    RevisionType evaluatedType = RequestContext.resolveRevisionType(type);
    // An UPDATE is skipped when the model reports its version unchanged. Every other resolved type
    // always writes a revision row.
    if (RevisionType.UPDATE != evaluatedType || !model.isVersionUnchanged()) {
      ModelRevisionInsert insert = new ModelRevisionInsert(modelType, model, evaluatedType);
      insert.execute();
    }
  }

  /**
   * Returns a paged result using the defined page number and size
   * 
   * @param pageNo
   *          start from 1
   */
  public static <M extends Model> PageResult<M> findPage(Class<M> modelType, int pageNo, int pageSize) {
    return (new PageModelFinder<M>(modelType, pageNo, pageSize)).findPage();
  }

  /**
   * Gets a paged model result
   */
  public static <M extends Model> PageResult<M> findPageSorted(
      Class<M> modelType, SortOrder sortOrder, int pageIndex) {
    if (sortOrder == null) {
      // This overload always uses a page size of 20.
      return findPage(modelType, pageIndex, 20);
    }
    return (new PageModelFinder<M>(modelType, sortOrder, pageIndex, 20))
        .findPage();
  }

  /**
   * Finds records with conditions 
   */
  public static <M extends Model> PageResult<M> findPageWhere(
      Class<M> modelType, Condition conditions, SortOrder sortOrder, int pageIndex) {
    return findPageWhere(modelType, conditions, sortOrder, pageIndex, 20);
  }

  /**
   * Finds records matching condition and sort order
   */
  public static <M extends Model> PageResult<M> findPageWhere(
      Class<M> modelType, Condition conditions, SortOrder sortOrder,
      int pageIndex, int pageSize) {
    // Only when both are null does it fall back to the plain finder. A single null is passed on to
    // PageModelFinder as it is.
    if (conditions == null && sortOrder == null) {
      return findPage(modelType, pageIndex, pageSize);
    } else {
      return (new PageModelFinder<M>(modelType, conditions, sortOrder, pageIndex, pageSize))
          .findPage();
    }
  }

  /**
   * Finds records matching condition and sort order
   */
  public static <M extends Model> PageResult<M> findPageWhere(
      Class<M> modelType, Condition conditions, int pageIndex, int pageSize) {
    if (conditions == null) {
      return findPage(modelType, pageIndex, pageSize);
    } else {
      return (new PageModelFinder<M>(modelType, conditions, pageIndex, pageSize).findPage());
    }
  }

  /**
   * Returns the count of all models
   */
  public static int countAll(Class<? extends Model> modelType) {
    return (new CounterFinder(modelType)).count();
  }

  /**
   * Returns the model's count with the specified
   * filter condition.
   */
  public static int countWhere(Class<? extends Model> modelType, Condition cond) {
    // A null condition counts every row.
    if (cond == null) {
      return countAll(modelType);
    }
    return (new CounterFinder(modelType, cond)).count();
  }

  /**
   * Counts the number of matched records. The  query conditions
   * are provided by the consumer.
   */
  public static int countWhere(
      Class<? extends Model> modelType, Consumer<Condition> condBuilder) {
    Condition cond = new Condition();
    condBuilder.accept(cond);
    return countWhere(modelType, cond);
  }

  static void linkModels(Model parent, Model child) {
    LinkInsertStatement insert = new LinkInsertStatement(parent, child);
    insert.execute();
  }

  public static Link findLink(Class<? extends LinkedModel> modelType, String id) {
    LinkFinder finder = new LinkFinder(modelType, id);
    List<Link> links = finder.findLinks();
    // An id with no link row yields null.
    if (links.size() == 0) {
      return null;
    }
    return links.get(0);
  } 

  public static List<Link> findLinks(Class<? extends LinkedModel> modelType, Condition cond) {
    LinkFinder finder = new LinkFinder(modelType, cond);
    return finder.findLinks();
  }

  public static <M extends Model> M findOne(Class<M> modelType, String sqlExpr) {
    // sqlExpr is handed to ModelListFinder as given, and only the first row is returned; an empty
    // result gives null.
    ModelListFinder<M> finder = new ModelListFinder<M>(modelType, sqlExpr);
    List<M> models = finder.find();
    if (models.size() == 0) {
      return null;
    }
    return models.get(0);
  }

   public static <M extends Model> M findOneOrdered(
      Class<M> modelType, String orderByColumn, int skip) {
    ModelListFinder<M> finder = new ModelListFinder<M>(modelType, orderByColumn, skip);
    List<M> models = finder.find();
    if (models.size() == 0) {
      return null;
    }
    return models.get(0);
  }
 
  public static <M extends Model> List<M> findWhere(Class<M> modelType, Condition cond) {
    ModelListFinder<M> finder = new ModelListFinder<>(modelType, cond);
    return finder.find();
  }

  /**
   * Returns the model from its latest revision row, for an id that is no longer in the model's
   * table; null for a blank id or a type without revisions.
   */
  public static <M extends Model> M findIfAccessible(Class<M> modelType, String id) {
    if (StringUtils.isBlank(id) || !AppHelper.hasPrimaryKey(modelType)) {
      return null;
    }
    Condition cond = new Condition();
    // Rows are matched on the model's column name followed by "_ID", and only the first match is
    // returned.
    cond.addEqual(AppUtils.webHelper.toColumnName(modelType) + "_ID", id);
    List<M> models = findWhere(modelType, cond);
    if (models.size() == 0) {
      return null;
    }
    return models.get(0);
  }

  public static List<RevisionRecord> findTreeNodes(Class<? extends LinkedModel> modelType, Condition cond) {
    LinkRevisionFinder treeFinder = new LinkRevisionFinder(modelType, cond);
    return treeFinder.find();
  }

  public static <M extends Model> void stampModel(M model) {
    // Each timestamp comes from a separate currentTimestamp call, so the update and content-edited
    // times may differ slightly.
    model.setUpdateTime(AppUtils.currentTimestamp());
    model.setUpdater(AppUtils.getCurrentUserId());
    model.setContentEditedTime(AppUtils.currentTimestamp());
    // Uses the model's runtime class, which may be a subclass of M.
    purgeById(model.getClass(), model.getId());
  }

  public static void purgeById(Class<? extends Model> modelType, String modelId) {
    // A null id skips the query, but blank ids are still sent.
    if (modelId != null) {
      (new UpdateQuery(modelType, modelId)).execute();
    }
  }

  public static <M extends Model> void forEachModel(
      Class<M> modelType, Consumer<M> reader) {
    // The cast selects the Condition-taking overload, because a bare null would match both the
    // Condition and the Consumer forms.
    forEachModel(modelType, (Condition)null, null, reader);
  }

  public static <M extends Model> void forEachModel(
      Class<M> modelType, Condition conditions, Consumer<M> reader) {
    forEachModel(modelType, conditions, null, reader);
  }

  public static <M extends Model> void forEachModel(
      Class<M> modelType, Consumer<Condition> condBuilder, Consumer<M> reader) {
    Condition cond = new Condition();
    condBuilder.accept(cond);
    forEachModel(modelType, cond, null, reader);
  }

  public static <M extends Model> void forEachModel(
      Class<M> modelType, SortOrder sortOrder, Consumer<M> reader) {
    forEachModel(modelType, (Condition)null, sortOrder, reader);
  }

  public static <M extends Model> void forEachModel(Class<M> modelType,
      Consumer<Condition> condBuilder, SortOrder sortOrder, Consumer<M> reader) {
    Condition cond = new Condition();
    condBuilder.accept(cond);
    forEachModel(modelType, cond, sortOrder, reader);
  }

  private static <M extends Model> void forEachModel(
      Class<M> modelType, Condition conditions, SortOrder sortOrder, Consumer<M> reader) {
    // conditions and sortOrder may be null here. Rows are handed to reader one at a time through
    // each instead of being collected into a list.
    ModelFinder<M> modelFinder = new ModelFinder<>(modelType, conditions, sortOrder);
    modelFinder.each(reader);
  }

  private static <M extends Model> void forEachOrdered(
      Class<M> modelType, Condition conditions, Consumer<M> reader, SortType sortType) {
    ModelListFinder<M> modelFinder = new ModelListFinder<>(modelType, conditions);
    modelFinder.each(reader, sortType);
  }

  public static <M extends Model> void forEachDesc(
      Class<M> modelType, Consumer<Condition> condBuilder, Consumer<M> reader) {
    // Goes through the public Consumer overload, which builds the Condition first.
    ModelDao.forEachOrdered(modelType, condBuilder, reader, SortType.DESC);
  }

  public static <M extends Model> void forEachOrdered(
      Class<M> modelType, Consumer<Condition> condBuilder, Consumer<M> reader, SortType sortType) {
    Condition condition = new Condition();
    condBuilder.accept(condition);
    forEachOrdered(modelType, condition, reader, sortType);
  }

  public static <M extends Model> void reorderModels(Class<M> modelType, JsonArray jsonArray) {
    // R_SORT is set in array order: the first item gets 1, the second 2 and so on. Each model is
    // saved separately.
    int order = 1;
    for (JsonNode node : jsonArray.getItems()) {
      M model = findById(modelType, node.toString());
      model.setAttribute("R_SORT", order++);
      model.save();
    }
  }

}
