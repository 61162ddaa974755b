/*
 * Stores text too long for a column as a separate LongContent row and keeps a prefixed marker in
 * its place. exceedsColumnLimit decides when a value is too long for the current database.
 * getOrStoreLongContent returns a marker for a model field, reusing the revision's marker or the
 * initial one when its stored text is unchanged. resolveContent turns a marker back into its text.
 */
package com.zensario.model;

import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.DatabaseType;

import org.apache.commons.lang3.StringUtils;

public final class LongContentSupport {
    private static final String LONG_CONTENT_PREFIX = "R_LONG_CONENT:";
    
    /**
     * MS SQL never reports an overflow; Oracle allows 32760 characters and other databases 32700,
     * so a 32750-character value overflows everywhere except Oracle. A null value has length 0 and
     * never overflows.
     */
    public static boolean exceedsColumnLimit(String txtValue) {
        int charLimit = 32700;
        DatabaseType dbType = DbHelper.getDatabaseType();
        if (DatabaseType.MS_SQL == dbType) {
            return false;
        }
        if (DatabaseType.ORACLE == dbType) {
            charLimit = 32760;
        }
        return StringUtils.length(txtValue) > charLimit;
    }

    /**
     * A marker already set for this revision is returned as is. Otherwise the initial marker is
     * reused when its stored text equals contentValue. A new row is stored when there is no
     * initial marker or the text differs, and the chosen marker is then set as the revision's.
     */
    public static String getOrStoreLongContent(Model parent, String fieldName, String contentValue) {
        String refId = parent.getLongContentIdForRevision(fieldName);
        if (refId == null) {
            refId = parent.getInitialLongContentId(fieldName);
            if (refId == null) {
                refId = storeLongContent(contentValue);
                parent.setInitialLongContentId(fieldName, refId);
            } else {
                LongContent lc = findLongContent(refId);
                if (lc == null || !StringUtils.equals(contentValue, lc.getContent())) {
                    refId = storeLongContent(contentValue);
                }
            }
            parent.setLongContentIdForRevision(fieldName, refId);
        }
        return refId;
    }
    
    private static String storeLongContent(String content) {
        LongContent eval = new LongContent();
        eval.setValue(content);
        eval.save();
        return LONG_CONTENT_PREFIX + eval.getId();
    }
    
    /**
     * Values without the prefix, including null, come back unchanged.
     */
    public static String resolveContent(String firstValue) {
        if (StringUtils.startsWith(firstValue, LONG_CONTENT_PREFIX)) {
            return loadContent(firstValue);
        }
        return firstValue;
    }
    
    /**
     * The marker must name an existing LongContent row, because the lookup result is dereferenced.
     */
    private static String loadContent(String contentMarker) {
        LongContent lc = findLongContent(contentMarker);
        return lc.getContent();
    }

    /**
     * The prefix is removed to get the bare id for ModelDao.findById.
     */
    private static LongContent findLongContent(String firstValue) {
        String id = StringUtils.replace(firstValue, LONG_CONTENT_PREFIX, "");
        return ModelDao.findById(LongContent.class, id);
    }
}
