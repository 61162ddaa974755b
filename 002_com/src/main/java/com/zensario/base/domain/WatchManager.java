/*
 * Static helpers that create and list Watch rows. Lists for a user filter on CREATOR equal to the
 * userid. When there is no user, whether passed in or taken from RequestContext, they return an
 * empty immutable list. Lookups by type and entry delegate to TreeNode.queryWatches.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.util.Collections;
import java.util.List;

public final class WatchManager {

    /**
     * Passes the enum name and false to TreeNode.queryWatches and returns its list as is.
     */
    public static List listByType(WatchType aWatchType, String anEntryId) {
        return TreeNode.queryWatches(aWatchType.toString(), anEntryId, false);
    }

    /**
     * Passes true and returns the first match, or null when there is none.
     */
    public static Watch findWatch(String aWatchType, String anEntryId) {
        List watches = TreeNode.queryWatches(aWatchType, anEntryId, true);
        return watches.isEmpty() ? null : (Watch) watches.get(0);
    }

    private static List queryWatches(String aWatchType, String anEntryId, boolean buildCondition) {
        Condition condition = new Condition();
        condition.equalTo("TYPE", aWatchType.toUpperCase());
        condition.equalTo("SUBJECT", anEntryId);
        if (buildCondition) {
            User user = RequestContext.getUser();
            if (user == null) {
                return Collections.emptyList();
            }
            condition.equalTo("CREATOR", user.getUserid());
        }
        return ModelDao.findAllWhere(Watch.class, condition);
    }

    /**
     * Deletes every watch whose CREATOR is the user's userid, the same rows UserAfterDelete
     * removes.
     */
    public static void deleteByUser(User user) {
        Condition condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        ModelDao.deleteWhere(Watch.class, condition);
    }

    /**
     * Same query as listFor, run for the user of the current request.
     */
    public static List applyCreateHook() {
        User user = RequestContext.getUser();
        if (user == null) {
            return Collections.emptyList();
        }

        Condition condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        return ModelDao.findAllWhere(Watch.class, condition);
    }

    public static List listFor(User user) {
        if (user == null) {
            return Collections.emptyList();
        }

        Condition condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        return ModelDao.findAllWhere(Watch.class, condition);
    }

    public static void addWatch(WatchType aWatchType, String anEntryId) {
        // Builds a watch with the given type and subject and persists it with save2.
        Watch watch = new Watch();
        watch.setType(aWatchType);
        watch.setSubject(anEntryId);
        watch.save2();
    }
}
