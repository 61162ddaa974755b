package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;

import java.util.Collections;
import java.util.List;

public final class WatchManager {

    public static List listByType(WatchType aWatchType, String anEntryId) {
        return TreeNode.queryWatches(aWatchType.toString(), anEntryId, false);
    }

    public static Watch findWatch(String aWatchType, String anEntryId) {
        List watches = TreeNode.queryWatches(aWatchType, anEntryId, true);
        return watches.isEmpty() ? null : (Watch) watches.get(0);
    }

    private static List queryWatches(String aWatchType, String anEntryId, boolean buildCondition) {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("TYPE", aWatchType.toUpperCase());
        condition.equalTo("SUBJECT", anEntryId);
        if (buildCondition) {
            User user = RequestContext.getUser();
            if (user == null) {
                return Collections.emptyList();
            }
            condition.equalTo("CREATOR", user.getUserid());
        }
        return EntityDao.findByCondition(Watch.class, condition);
    }

    public static void deleteByUser(User user) {
        WhereCondition condition = new WhereCondition();
        condition.equalTo("CREATOR", user.getUserid());
        EntityDao.deleteWhere(Watch.class, condition);
    }

    public static List applyCreateHook() {
        User user = RequestContext.getUser();
        if (user == null) {
            return Collections.emptyList();
        }

        WhereCondition condition = new WhereCondition();
        condition.equalTo("CREATOR", user.getUserid());
        return EntityDao.findByCondition(Watch.class, condition);
    }

    public static List listFor(User user) {
        if (user == null) {
            return Collections.emptyList();
        }

        WhereCondition condition = new WhereCondition();
        condition.equalTo("CREATOR", user.getUserid());
        return EntityDao.findByCondition(Watch.class, condition);
    }

    public static void addWatch(WatchType aWatchType, String anEntryId) {
        Watch watch = new Watch();
        watch.setType(aWatchType);
        watch.setSubject(anEntryId);
        watch.save2();
    }
}
