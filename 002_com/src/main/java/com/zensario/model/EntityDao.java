/*
 * Static data-access helpers for versioned model classes, plus relation metadata for one reflected
 * field read from its ChildRelation, ManyRelation or ForeignKey annotation. The find, page and
 * count methods choose a query object based on which condition and order arguments are null, then
 * return its rows, its first row or its count. The linked-list methods keep rows chained by
 * previous and next ids. insertLink, moveLink and swapLinks first enlist a LinkRevisionTask
 * through saveRevision, then rewrite the row and its neighbours' pointers. Insert, update and
 * delete write a revision row through saveRecord before the main statement whenever
 * HttpRequest.isTableEmpty reports true for the class.
 */
package com.zensario.model;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.http.HttpRequest;
import com.zensario.model.query.CountQuery;
import com.zensario.model.query.DeleteEntity;
import com.zensario.model.query.DeleteStatement;
import com.zensario.model.query.ElementsLoader;
import com.zensario.model.query.FindEntity;
import com.zensario.model.query.GroupRevisionLoader;
import com.zensario.model.query.InsertLinkRow;
import com.zensario.model.query.InsertRevisionStatement;
import com.zensario.model.query.InsertStatement;
import com.zensario.model.query.JoinedListLoader;
import com.zensario.model.query.LatestRevisionQuery;
import com.zensario.model.query.MoveLink;
import com.zensario.model.query.PagedSelectQuery;
import com.zensario.model.query.ReplaceLinkRef;
import com.zensario.model.query.ResultListQuery;
import com.zensario.model.query.RevisionInsert;
import com.zensario.model.query.SelectLinks;
import com.zensario.model.query.SelectQuery;
import com.zensario.model.query.SqlBuilder;
import com.zensario.model.query.UpdateBuilder;
import com.zensario.model.query.UpdateSequenceStatement;
import com.zensario.model.query.UpdateStatement;
import com.zensario.model.query.ClearLinks;
import com.zensario.util.AppEnvironment;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EntityDao {

    /**
     * Reflected field whose relation annotations drive every instance method here; it is set once
     * in the constructor.
     */
    private Field field;

    public EntityDao(Field field) {
        this.field = field;
    }

    public final Field getField() {
        return field;
    }

    /**
     * Annotations are checked in the order ChildRelation, ManyRelation, ForeignKey, so a field
     * carrying several gets the first one's target; a field with none of them throws.
     */
    public final Class getTargetClass() {
        if (hasChildRelation()) {
            return field.getAnnotation(ChildRelation.class).target();
        }
        if (hasManyRelation()) {
            return field.getAnnotation(ManyRelation.class).target();
        }
        if (hasForeignKey()) {
            return field.getAnnotation(ForeignKey.class).target();
        }
        throw new RuntimeException(field.getName() + " does not support this type annotation.");
    }

    private void setValue(Object target, Object value) throws IllegalAccessException {
        field.set(target, value);
    }

    private Object getValue(Object target) throws IllegalAccessException {
        return field.get(target);
    }

    private void makeAccessible() {
        field.setAccessible(true);
    }

    /**
     * Returns null for a field with only ForeignKey or no relation annotation; if both
     * ChildRelation and ManyRelation are present, the ManyRelation column wins because it is
     * assigned last.
     */
    public final String getColumnName() {
        String column = null;
        if (hasChildRelation()) {
            column = getChildRelationColumn();
        }
        if (hasManyRelation()) {
            column = getManyRelationColumn();
        }
        return column;
    }

    /**
     * The "DEFAULT" sentinel becomes the target's entity name plus _ID; for example, a target
     * whose entity name is ITEM gives ITEM_ID.
     */
    private String getManyRelationColumn() {
        String column = field.getAnnotation(ManyRelation.class).column();
        if (column.equals("DEFAULT")) {
            column = AppEnvironment.NameConverter.toEntityName(getTargetClass()) + "_ID";
        }
        return column;
    }

    /**
     * Unlike the many side, the default here is built from the class that declares the field, not
     * from the target.
     */
    private String getChildRelationColumn() {
        String column = field.getAnnotation(ChildRelation.class).column();
        if (column.equals("DEFAULT")) {
            column = AppEnvironment.NameConverter.toEntityName(field.getDeclaringClass()) + "_ID";
        }
        return column;
    }

    private boolean hasManyRelation() {
        return field.isAnnotationPresent(ManyRelation.class);
    }

    private boolean hasChildRelation() {
        return field.isAnnotationPresent(ChildRelation.class);
    }

    final boolean hasForeignKey() {
        return field.isAnnotationPresent(ForeignKey.class);
    }

    private Class getDeclaringClass() {
        return field.getDeclaringClass();
    }

    /**
     * Only ChildRelation fields carry a kind; any other field throws.
     */
    public final RelationKind getRelationKind() {
        if (hasChildRelation()) {
            return field.getAnnotation(ChildRelation.class).kind();
        }
        throw new RuntimeException(field.getName() + " does not support this type annotation.");
    }

    private boolean isOwnerFirst() {
        if (hasForeignKey()) {
            return field.getAnnotation(ForeignKey.class).ownerFirst();
        }
        throw new RuntimeException(field.getName() + " does not support this type annotation.");
    }

    /**
     * With ownerFirst true, which is the default, the name is the declaring entity's name, an
     * underscore, then the target's; otherwise the order is reversed. For example, owner USER and
     * target ROLE give USER_ROLE or ROLE_USER.
     */
    public final String getJoinTableName() {
        if (hasForeignKey()) {
            if (field.getAnnotation(ForeignKey.class).ownerFirst()) {
                return AppEnvironment.NameConverter.toEntityName(field.getDeclaringClass()) + "_" + AppEnvironment.NameConverter.toEntityName(getTargetClass());
            }
            return AppEnvironment.NameConverter.toEntityName(getTargetClass()) + "_" + AppEnvironment.NameConverter.toEntityName(field.getDeclaringClass());
        }
        throw new RuntimeException(field.getName() + " does not support this type annotation.");
    }
    
    private EntityDao() {
        throw new AssertionError();
    }

    /**
     * A blank id returns null without querying; otherwise only the first matching row is returned,
     * or null when there is none.
     */
    public static VersionedModel findFirstById(Class srcClass, String id) {
        if (StringUtils.isBlank(id)) {
            return null;
        }
        SelectQuery query = new SelectQuery(srcClass, id);
        List results = query.list();
        if (results.size() == 0) {
            return null;
        }
        VersionedModel result = (VersionedModel) results.get(0);
        return result;
    }

    /**
     * Null arguments route to the narrower finders, so both null reads the whole table and a
     * single null drops that clause.
     */
    public static List findSortedByCondition(Class srcClass, WhereCondition where, OrderBy order) {
        if (where == null && order == null) {
            return findAll(srcClass);
        }
        if (where == null) {
            return findByQuery(srcClass, order);
        }
        if (order == null) {
            return findByCondition(srcClass, where);
        }
        SelectQuery query = new SelectQuery(srcClass, where, order);
        return query.list();
    }

    /**
     * A null condition falls back to findAll.
     */
    public static List findByCondition(Class srcClass, WhereCondition where) {
        if (where == null) {
            return findAll(srcClass);
        }
        SelectQuery query = new SelectQuery(srcClass, where);
        return query.list();
    }

    protected static List findByConditionAndId(Class srcClass, WhereCondition where, String id) {
        SelectQuery query = new SelectQuery(srcClass, where, id);
        return query.list();
    }

    /**
     * A null order falls back to findAll.
     */
    public static List findByQuery(Class srcClass, OrderBy order) {
        if (order == null) {
            return findAll(srcClass);
        }
        SelectQuery query = new SelectQuery(srcClass, order);
        return query.list();
    }

    public static List findByBuilder(Class srcClass, SqlBuilder builder) {
        ResultListQuery query = new ResultListQuery(srcClass, builder);
        return query.list();
    }

    public static List findByOwner(Class childClass, VersionedModel owner, String referenceField) {
        JoinedListLoader loader = new JoinedListLoader(childClass, owner, referenceField);
        return loader.list();
    }

    public static List findAll(Class srcClass) {
        SelectQuery query = new SelectQuery(srcClass);
        return query.list();
    }

    public static List findAllOf(Class srcClass) {
        ElementsLoader loader = new ElementsLoader(srcClass);
        return loader.list();
    }

    /**
     * A null filter uses the single-argument ElementsLoader, the same as findAllOf.
     */
    public static List findAllWhere(Class srcClass, WhereCondition filter) {
        if (filter == null) {
            return new ElementsLoader(srcClass).list();
        }
        return new ElementsLoader(srcClass, filter).list();
    }

    // linked-list handling functions
    
    public static void insertLink(Class srcClass, String rowId, String groupId, String prevId) {
        // insert the new row, then point its neighbours at it
        saveRevision(srcClass, rowId, RevisionType.INSERT);
        InsertLinkRow insertStmt = new InsertLinkRow(srcClass, rowId, groupId, prevId);
        insertStmt.execute();
        // setPrevLink and setNextLink each skip their update when the id argument is blank, so
        // inserting at a chain end touches only one side.
        setPrevLink(srcClass, rowId, groupId);
        setNextLink(srcClass, rowId, prevId);
    }

    public static void moveLink(Class srcClass, String rowId, String curGroup, String newGroup) {
        // detach the row from its old neighbours, move it, then point the new neighbours at it
        saveRevision(srcClass, rowId, RevisionType.MOVE);
        // findLink returns null for an unknown row, so rowId must already be in the chain; its old
        // neighbour ids are read here, before MoveLink runs.
        Link oldLink = findLink(srcClass, rowId);
        String oldPrev = oldLink.getPrevId();
        String oldNext = oldLink.getNextId();
        // Joining the old neighbours closes the gap the row leaves; linkRows skips a blank side,
        // as at the head or tail.
        linkRows(srcClass, oldPrev, oldNext);

        MoveLink linkStmt = new MoveLink(srcClass, rowId, curGroup, newGroup);
        linkStmt.execute();
        setPrevLink(srcClass, rowId, curGroup);
        setNextLink(srcClass, rowId, newGroup);
    }

    public static void swapLinks(Class srcClass, String rowId, String curGroup, String prevId, String prevGroup) {
        // join the outer neighbours of both rows, then relink both rows to their new neighbours
        saveRevision(srcClass, rowId, RevisionType.MOVE);
        // Both rowId and prevId must exist, because both links are dereferenced; the outer
        // neighbours are read before any update changes them.
        Link oldLink = findLink(srcClass, rowId);
        Link newLink = findLink(srcClass, prevId);
        linkRows(srcClass, oldLink.getPrevId(), newLink.getNextId());

        new UpdateBuilder(srcClass, rowId, curGroup).execute();
        new UpdateSequenceStatement(srcClass, prevId, prevGroup).execute();
        setPrevLink(srcClass, rowId, curGroup);
        setNextLink(srcClass, prevId, prevGroup);
    }

    private static void deleteLinkChain(Class srcClass, String firstId, String lastId) {
        saveRevision(srcClass, firstId, RevisionType.DELETE);
        Link start = findLink(srcClass, firstId);
        Link end = findLink(srcClass, lastId);
        linkRows(srcClass, start.getPrevId(), end.getNextId());

        String checkId = firstId;
        while (!checkId.equals(lastId)) {
            Link next = findLink(srcClass, checkId);
            LinkedModel model = (LinkedModel) findFirstById(srcClass, checkId);
            model.delete();
            checkId = next.getNextId();
        }
        LinkedModel model = (LinkedModel) findFirstById(srcClass, lastId);
        model.delete();
    }
    
    /**
     * An end id that is blank, as at the head or tail of a chain, is skipped, so only the existing
     * side is rewritten.
     */
    static void linkRows(Class srcClass, String prevId, String nextId) {
        if (!StringUtils.isBlank(prevId)) {
            new UpdateSequenceStatement(srcClass, prevId, nextId).execute();
        }
        if (!StringUtils.isBlank(nextId)) {
            new UpdateBuilder(srcClass, nextId, prevId).execute();
        }
    }

    /**
     * The row is loaded only to read its group column value, which scopes the enlisted task's
     * validation and revision; classes without a Child annotation pass a null group. The action is
     * mapped through RequestContext.getLicenseOrDefault before the task is built.
     */
    public static void saveRevision(Class srcClass, String rowId, RevisionType action) {
        VersionedModel row = EntityDao.findFirstById(srcClass, rowId);
        String groupColumn = getGroupColumn(srcClass);
        String groupId = groupColumn == null ? null : (String) row.getAttribute(groupColumn);
        RevisionType modified = RequestContext.getLicenseOrDefault(action);
        LinkRevisionTask task = new LinkRevisionTask(srcClass, groupId, modified);
        RequestContext.enlistTask(task);
    }
    
    private static void insertRevisionRow(Class srcClass, String rowId, String groupValue, RevisionType operation) {
        if (HttpRequest.isTableEmpty(srcClass)) {
            RevisionType modified = RequestContext.getLicenseOrDefault(operation);
            new RevisionInsert(srcClass, rowId, groupValue, modified).execute();
        }
    }

    static void setPrevLink(Class srcClass, String rowId, String prevId) {
        if (!StringUtils.isBlank(prevId)) {
            new UpdateSequenceStatement(srcClass, prevId, rowId).execute();
        }
    }

    static void setNextLink(Class srcClass, String rowId, String nextId) {
        if (!StringUtils.isBlank(nextId)) {
            new UpdateBuilder(srcClass, nextId, rowId).execute();
        }
    }

    /**
     * lastId must be reachable from firstId by following next ids. Each link is read before its
     * row is deleted, so the next id is still known afterwards. When firstId equals lastId, only
     * that row is deleted. The range's outer neighbours are not relinked here.
     */
    static void deleteLinkRange(Class srcClass, String firstId, String lastId) {
        String checkId = firstId;
        while (!checkId.equals(lastId)) {
            Link next = findLink(srcClass, checkId);
            LinkedModel model = (LinkedModel) findFirstById(srcClass, checkId);
            model.delete();
            checkId = next.getNextId();
        }
        LinkedModel model = (LinkedModel) findFirstById(srcClass, lastId);
        model.delete();
    }

    static void clearLinks(Class srcClass, String groupId) {
        new ClearLinks(srcClass, groupId).execute();
    }

    private static boolean isSameId(String firstId, String secondId) {
        return firstId.equals(secondId);
    }

    /**
     * Loads every link of the group, or of the whole table when groupId is null, then starts at
     * the row with no previous id and walks the next ids. It throws LinkCycleException when a next
     * id names a row no longer in the map, when a back pointer disagrees, or when the walk visits
     * fewer rows than were loaded.
     */
    public static void validateLinks(Class srcClass, String groupId) {
        Class cls = Link.class;
        SqlBuilder query = buildLinkQuery(srcClass, groupId);
        ResultListQuery loader = new ResultListQuery(cls, query);
        List rowList = loader.list();
        Map rowMap = new HashMap();
        String startId = null;
        for (Iterator iter = rowList.iterator(); iter.hasNext();) {
            Link row = (Link) iter.next();
            rowMap.put(row.getId(), row);
            // If several rows lack a previous id, the last one seen becomes the start; the count
            // check below then catches the rows that were never reached.
            if (row.getPrevId() == null) {
                startId = row.getId();
            }
        }
        int count = 0;
        String next = startId;
        // An empty group skips the loop and passes, since count 0 equals size 0. With no head row,
        // startId stays null, the first remove returns null, and the count check throws.
        while (rowMap.size() != 0) {
            Link row = (Link) rowMap.remove(next);
            if (row == null) {
                break;
            }
            count++;
            // Visited rows are removed from the map, so a next id pointing back at one of them
            // finds no hook and throws; this is how cycles are caught.
            Link hook = (Link) rowMap.get(row.getNextId());
            if (hook == null) {
                if (row.getNextId() != null) {
                    throw new LinkCycleException();
                } else {
                    break;
                }
            } else {
                if (!row.getId().equals(hook.getPrevId())) {
                    throw new LinkCycleException();
                }
                next = hook.getId();
            }
        }

        // Example: A(prev null, next B) and B(prev A, next null) visit A then B, so count 2 equals
        // size 2 and validation passes. A third detached row C would leave count 2 against size 3
        // and throw.
        if (count != rowList.size()) {
            throw new LinkCycleException();
        }
    }
    
    /**
     * Selects ID, PREV_ID and NEXT_ID from the class's table, restricted by the group column only
     * when groupId is non-null.
     */
    private static SqlBuilder buildLinkQuery(Class srcClass, String groupId) {
        SqlBuilder sql = new SqlBuilder();
        String alias = AppEnvironment.NameConverter.toAliasName(srcClass);
        String tblName = AppEnvironment.NameConverter.toTableName(srcClass);
        sql.append("SELECT");
        sql.appendSelectColumn(tblName, "ID");
        sql.appendSelectColumn(tblName, "PREV_ID");
        sql.appendSelectColumn(tblName, "NEXT_ID");
        sql.leftJoin(alias, tblName, "ID", "ID");
        if (groupId != null) {
            WhereCondition condition = new WhereCondition();
            condition.equalToFrom(getGroupColumn(srcClass), groupId, alias);
            sql.appendCondition(condition);
        }
        return sql;
    }
    
    /**
     * The column comes from the Child annotation's value through toColumnPrefix; classes without
     * Child have no group and get null.
     */
    public static String getGroupColumn(Class srcClass) {
        if (srcClass.isAnnotationPresent(Child.class)) {
            Child annotation = (Child) srcClass.getAnnotation(Child.class);
            return AppEnvironment.NameConverter.toColumnPrefix(annotation.value());
        }
        return null;
    }
    
    /**
     * When HttpRequest.isTableEmpty reports true for the class, an INSERT revision is written
     * before the row itself; update and delete below use the same guard.
     */
    public static void insertEntity(Class modelClass, VersionedModel record) {
        if (HttpRequest.isTableEmpty(modelClass)) {
            saveRecord(modelClass, record, RevisionType.INSERT);
        }
        new InsertStatement(record).execute();
    }
    
    public static void updateEntity(Class modelClass, VersionedModel record) {
        if (HttpRequest.isTableEmpty(modelClass)) {
            saveRecord(modelClass, record, RevisionType.UPDATE);
        }
        new UpdateStatement(record).execute();
    }
    
    public static void deleteEntity(Class modelClass, String id) {
        if (HttpRequest.isTableEmpty(modelClass)) {
            // The record is loaded before DeleteStatement runs, so the revision captures its last
            // state.
            VersionedModel record = findFirstById(modelClass, id);
            saveRecord(modelClass, record, RevisionType.DELETE);
        }
        new DeleteStatement(modelClass, id).execute();
    }
    
    /**
     * cnd must be non-null; the week cutoff is added to it through lessThan before deleteWhere
     * uses it.
     */
    public static void deleteOlderThanWeek(Class modelClass, String column, long historyMs, WhereCondition cnd) {
        // one week in milliseconds
        Timestamp start = new Timestamp(RequestContext.getStartTime() - 604800000L);
        cnd.lessThan(column, start);
        deleteWhere(modelClass, cnd);
    }
    
    /**
     * The cutoff is the request start time minus historyMs; for example, historyMs 3600000 removes
     * rows whose column is more than an hour older than the request start. It goes through
     * deleteWhere, so the same revision rule applies.
     */
    public static void deleteOlderThan(Class modelClass, String column, long historyMs) {
        WhereCondition cnd = new WhereCondition();
        Timestamp start = new Timestamp(RequestContext.getStartTime() - historyMs);
        cnd.lessThan(column, start);
        deleteWhere(modelClass, cnd);
    }
    
    /**
     * Matching rows are loaded and each gets a DELETE revision, then one DeleteStatement removes
     * them all using the same condition.
     */
    public static void deleteWhere(Class modelClass, WhereCondition cnd) {
        if (HttpRequest.isTableEmpty(modelClass)) {
            List rows = findByCondition(modelClass, cnd);
            for (Iterator iter = rows.iterator(); iter.hasNext();) {
                VersionedModel row = (VersionedModel) iter.next();
                saveRecord(modelClass, row, RevisionType.DELETE);
            }
        }
        new DeleteStatement(modelClass, cnd).execute();
    }
    
    /**
     * A revision is skipped only when the mapped action is UPDATE and the record reports its
     * version unchanged; every other action always writes one.
     */
    private static void saveRecord(Class modelClass, VersionedModel record, RevisionType action) {
        RevisionType modified = RequestContext.getLicenseOrDefault(action);
        if (RevisionType.UPDATE != modified || !record.isVersionUnchanged()) {
            new InsertRevisionStatement(modelClass, record, modified).execute();
        }
    }
    
    /**
     * Default page size is 20, which the other size-less page methods also use.
     */
    private static PageList findPage(Class srcClass, int page) {
        return findPageSized(srcClass, page, 20);
    }

    public static PageList findPageSized(Class srcClass, int page, int size) {
        PagedSelectQuery query = new PagedSelectQuery(srcClass, page, size);
        return query.fetchPage();
    }

    public static PageList findPageByQuery(Class srcClass, OrderBy order, int page) {
        if (order == null) {
            return findPage(srcClass, page);
        }
        PagedSelectQuery query = new PagedSelectQuery(srcClass, order, page, 20);
        return query.fetchPage();
    }

    public static PageList findPageByQuerySized(Class srcClass, OrderBy order, int page, int size) {
        if (order == null) {
            return findPageSized(srcClass, page, size);
        }
        PagedSelectQuery query = new PagedSelectQuery(srcClass, order, page, size);
        return query.fetchPage();
    }

    public static PageList findPageByConditionSorted(Class srcClass, WhereCondition where, OrderBy order, int page) {
        return findPageByConditionSortedSized(srcClass, where, order, page, 20);
    }

    /**
     * Falls back only when both are null; a single null argument is passed on to PagedSelectQuery
     * as is.
     */
    public static PageList findPageByConditionSortedSized(Class srcClass, WhereCondition where, OrderBy order, int page, int size) {
        if (where == null && order == null) {
            return findPageSized(srcClass, page, size);
        }
        PagedSelectQuery query = new PagedSelectQuery(srcClass, where, order, page, size);
        return query.fetchPage();
    }

    private static PageList findPageByCondition(Class srcClass, WhereCondition where, int page) {
        if (where == null) {
            return findPage(srcClass, page);
        }
        PagedSelectQuery query = new PagedSelectQuery(srcClass, where, page, 20);
        return query.fetchPage();
    }

    public static PageList findPageByConditionSized(Class srcClass, WhereCondition where, int page, int size) {
        if (where == null) {
            return findPageSized(srcClass, page, size);
        }
        PagedSelectQuery query = new PagedSelectQuery(srcClass, where, page, size);
        return query.fetchPage();
    }

    public static int countAll(Class srcClass) {
        CountQuery query = new CountQuery(srcClass);
        int count = query.count();
        return count;
    }

    private static int countWhereTable(String tblName, WhereCondition where) {
        if (where == null) {
            return new CountQuery(tblName).count();
        }
        return new CountQuery(tblName, where).count();
    }

    /**
     * A null condition counts the whole table through countAll.
     */
    public static int countWhere(Class srcClass, WhereCondition where) {
        if (where == null) {
            return countAll(srcClass);
        }
        CountQuery query = new CountQuery(srcClass, where);
        return query.count();
    }

    public static int countByTable(String tableName) {
        CountQuery query = new CountQuery(tableName);
        return query.count();
    }

    static void replaceLinkRef(VersionedModel fromRecord, VersionedModel toRecord) {
        ReplaceLinkRef statement = new ReplaceLinkRef(fromRecord, toRecord);
        statement.execute();
    }

    /**
     * Returns the first matching link, or null when there is none; callers that dereference the
     * result need the row to exist.
     */
    public static Link findLink(Class srcClass, String rowId) {
        SelectLinks query = new SelectLinks(srcClass, rowId);
        List results = query.list();
        if (results.size() == 0) {
            return null;
        }
        Link result = (Link) results.get(0);
        return result;
    }

    public static List findLinks(Class srcClass, WhereCondition where) {
        return new SelectLinks(srcClass, where).list();
    }
    
    // Versioned entity handling functions

    public static VersionedModel findEntity(Class srcClass, String rowId) {
        LatestRevisionQuery query = new LatestRevisionQuery(srcClass, rowId);
        List results = query.list();
        if (results.size() == 0) {
            return null;
        }
        VersionedModel entity = (VersionedModel) results.get(0);
        return entity;
    }

    /**
     * Like findEntity, but the LatestRevisionQuery also takes the timestamp; returns null when
     * nothing matches.
     */
    public static VersionedModel findEntityAt(Class srcClass, String rowId, int timestamp) {
        LatestRevisionQuery query = new LatestRevisionQuery(srcClass, rowId, timestamp);
        List results = query.list();
        if (results.size() == 0) {
            return null;
        }
        VersionedModel entity = (VersionedModel) results.get(0);
        return entity;
    }
    
    public static List findEntities(Class srcClass, WhereCondition where) {
        LatestRevisionQuery query = new LatestRevisionQuery(srcClass, where);
        return query.list();
    }

    public static List findEntitiesGrouped(Class srcClass, WhereCondition where) {
        GroupRevisionLoader loader = new GroupRevisionLoader(srcClass, where);
        return loader.list();
    }
    
    /**
     * Stamps update time, updater and content edited time, then runs DeleteEntity for the record's
     * id through deleteById, which does nothing for a null id.
     */
    public static void prepareNew(VersionedModel record) {
        record.setUpdateTime(AppEnvironment.currentTimestamp());
        record.setUpdater(AppEnvironment.getCurrentUserId());
        record.setContentEditedTime(AppEnvironment.currentTimestamp());
        deleteById(record.getClass(), record.getId());
    }
    
    public static void deleteById(Class srcClass, String rowId) {
        if (rowId != null) {
            new DeleteEntity(srcClass, rowId).execute();
        }
    }
    
    /**
     * Blank ids return null. Otherwise the entity is fetched only when HttpRequest.isTableEmpty
     * reports true for the class, and null is returned in every other case.
     */
    public static VersionedModel findIfAccessible(Class srcClass, String rowId) {
        if (StringUtils.isBlank(rowId)) {
            return null;
        }
        if (HttpRequest.isTableEmpty(srcClass)) {
            return new FindEntity(srcClass, rowId).find();
        }
        return null;
    }
    
}
