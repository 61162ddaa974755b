/*
 * Creates and deletes Watch records keyed by a value and subject taken from path segments 2 and 3.
 * Both actions look up an existing match first, so repeated calls are harmless.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.TreeNode;
import com.zensario.base.domain.Watch;
import com.zensario.base.tool.annotation.NoTransaction;

@Route(path = "/watch")
public class WatchController extends BaseController {

    @NoTransaction
    public void watch()
    {
        String value = getPathSegment(2);
        String subject = getPathSegment(3);
        Watch w = TreeNode.findWatch(value, subject);
        // A record is added only when none matches, so watching twice still leaves a single Watch.
        if (w == null) {
            w = new Watch();
            w.setValue(value);
            w.setSubject(subject);
            w.save2();
        }
    }

    @NoTransaction
    public void unwatch()
    {
        String value = getPathSegment(2);
        String subject = getPathSegment(3);
        Watch w = TreeNode.findWatch(value, subject);
        if (w != null) {
            w.delete();
        }
    }

}
