/*
 * Deferred task that checks a group's linked chain and records its recently touched links as one
 * revision row. run first validates the chain through EntityDao.validateLinks unless the action is
 * RESTORE. relinkTasks then loads the links whose UPDATE_TIME equals the current timestamp and
 * keeps those whose row belongs to the task's group. It serializes them into the buffer and writes
 * that text through RevisionInsert.
 */
package com.zensario.model;

import com.zensario.base.task.Task;
import com.zensario.model.query.RevisionInsert;
import com.zensario.model.query.SelectLinks;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LinkRevisionTask implements Task {
    private static String TASK_NAME = "LINK_REVISION_TASK";
    
    public static String FIELD_SEPARATOR = "-";
    public static String ITEM_SEPARATOR = ",";
    
    private Class entityClass;
    private RevisionType operation;
    private String groupValue;
    /**
     * Built up by relinkTasks and passed whole to RevisionInsert.
     */
    private StringBuilder buffer;
    
    public LinkRevisionTask(Class srcClass, String groupId, RevisionType action) {
        this.buffer = new StringBuilder();
        entityClass = srcClass;
        operation = action;
        groupValue = groupId;
    }
    
    @Override
    public final void run() {
        // RESTORE actions skip chain validation and go straight to recording.
        if (!RevisionType.RESTORE.equals(operation)) {
            EntityDao.validateLinks(entityClass, groupValue);
        }
        relinkTasks();
    }
    
    private void relinkTasks() {
        WhereCondition where = new WhereCondition();
        String tblName = AppEnvironment.NameConverter.toTableName(entityClass);
        where.equalToFrom("UPDATE_TIME", AppEnvironment.currentTimestamp(), tblName);
        // Only links stamped with the current timestamp in UPDATE_TIME are loaded; each row is
        // then reloaded to compare its group column with groupValue.
        SelectLinks linkLoader = new SelectLinks(entityClass, where);
        List rowList = linkLoader.list();
        List touchedRows = new ArrayList();
        for (Iterator iter = rowList.iterator(); iter.hasNext();) {
            Link link = (Link) iter.next();
            VersionedModel row = EntityDao.findFirstById(entityClass, link.getId());
            if (groupValue.equals(row.getAttribute(EntityDao.getGroupColumn(entityClass)))) {
                touchedRows.add(link);
            }
        }
        
        // Nothing is written when no touched row belongs to the group.
        if (touchedRows.size() > 0) {
            boolean isFirst = true;
            for (Iterator iter = touchedRows.iterator(); iter.hasNext();) {
                Link link = (Link) iter.next();
                if (isFirst) {
                    isFirst = false;
                } else {
                    buffer.append(",");
                }
                buffer.append(formatLink(link));
            }
            new RevisionInsert(entityClass, buffer.toString(), groupValue, operation).execute();
        }
    }
    
    /**
     * Fields are joined by FIELD_SEPARATOR and items by commas; for example, A(prev null, next B)
     * and B(prev A, next null) give "A-null-B,B-A-null", because Java renders a null id as null.
     */
    private static String formatLink(Link link) {
        return link.getId() + FIELD_SEPARATOR + link.getPrevId() + FIELD_SEPARATOR + link.getNextId();
    }
    
    /**
     * The name combines the fixed task name with the group, for example LINK_REVISION_TASK_G1 for
     * group G1.
     */
    @Override
    public final String getName() {
        return TASK_NAME + "_" + groupValue;
    }
}
