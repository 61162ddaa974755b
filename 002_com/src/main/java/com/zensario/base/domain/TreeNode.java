/*
 * Models a tree of named nodes, each with an optional path and access rule, and serializes the
 * accessible part of the tree to JSON; static helpers also find, create and delete Watch records
 * through ModelDao. Passing a parent to a constructor appends the new node to that parent's
 * children. Every node built by the full constructor, which all the argument-taking constructors
 * reach, is passed to DomainRegistry.registerInSecondary.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.model.ModelDao;
import com.zensario.model.Condition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TreeNode
{
    private String id;

    private String name;

    private String path;

    private TreeNode parent;

    private List children;

    /**
     * Determine whether current view is accessible. Null rule implies accessible.
     */
    private Accessibility accessRule;

    public TreeNode(String id, String name)
    {
        this(id, name, null, null, null);
    }

    public TreeNode(String id, String name, String path)
    {
        this(id, name, path, null);
    }

    public TreeNode(String id, String name, TreeNode parent)
    {
        this(id, name, null, parent);
    }

    public TreeNode(String id, String name, String path, TreeNode parent)
    {
        this(id, name, path, parent, null);
    }

    public TreeNode(String id, String name, TreeNode parent, Accessibility accessRule)
    {
        this(id, name, null, parent, accessRule);
    }

    public TreeNode(String id, String name, String path, TreeNode parent, Accessibility accessRule)
    {
        this.children = new ArrayList();
        this.id = id;
        this.name = name;
        this.path = path;
        // A null parent makes the node a root. Otherwise the link goes both ways: the parent field
        // is set, and the node is appended after the parent's existing children.
        if (parent != null)
        {
            this.parent = parent;
            this.parent.addChild(this);
        }
        this.accessRule = accessRule;
        DomainRegistry.registerInSecondary(this);
    }

    public TreeNode()
    {
    }

    public final String getId()
    {
        return id;
    }

    private String getName()
    {
        return name;
    }

    /**
     * The fallback goes down one level only, to the own path field of the first accessible child.
     * Example: with children A (inaccessible, /a) and B (accessible, /b) the result is /b. If B's
     * path were null, the result would stay null whatever B's children hold.
     */
    private String getPath()
    {
        String value = path;
        if (value == null && !children.isEmpty())
        {
            for (Iterator it = children.iterator(); it.hasNext(); )
            {
                TreeNode child = (TreeNode) it.next();
                if (child.isAccessible())
                {
                    value = child.path;
                    break;
                }
            }
        }
        return value;
    }

    public final TreeNode getParent()
    {
        return parent;
    }

    private void addChild(TreeNode child)
    {
        children.add(child);
    }

    /**
     * Inserts child right after the first element identical (==) to after, or appends it when
     * after is last or absent. Example: in [A, B, C], after B gives i = 1 < 2, so child goes in at
     * 2. After C gives i = 2, which fails the check and breaks out to the append.
     */
    public final void insertAfter(TreeNode child, TreeNode after)
    {
        child.parent = this;
        int i = 0, size = children.size();
        for (; i < size; i++)
        {
            if (children.get(i) == after)
            {
                if (i < size - 1)
                {
                    children.add(++i, child);
                    return;
                }
                break;
            }
        }
        addChild(child);
    }

    private List getChildren()
    {
        return children;
    }

    private boolean isAccessible()
    {
        if (accessRule == null)
            return true;
        return accessRule.accessible();
    }

    public final String toJson()
    {
        return appendJson(new StringBuilder()).toString();
    }

    /**
     * Writes this node whatever its own rule, then recurses only into accessible children, so an
     * inaccessible node hides its whole subtree. The path key is left out when getPath yields
     * null, but children is always written, possibly as an empty array. The first flag keeps
     * skipped children from leaving stray commas.
     */
    private StringBuilder appendJson(StringBuilder builder)
    {
        builder.append(new StringBuilder("{\"id\": \"").append(id).append(
                "\", \"name\": \"").append(I18n.getText(name)).append("\"").toString());
        String value = getPath();
        if (value != null)
            builder.append(new StringBuilder(", \"path\": \"").append(value)
                    .append("\"").toString());
        builder.append(", \"children\": [");
        if (children.size() > 0)
        {
            boolean first = true;
            for (Iterator it = children.iterator(); it.hasNext();)
            {
                TreeNode child = (TreeNode) it.next();
                if (child.isAccessible())
                {
                    if (first)
                        first = false;
                    else
                        builder.append(", ");
                    child.appendJson(builder);
                }
            }
        }

        builder.append("]");

        return builder.append("}");
    }

    /**
     * Returns the request user's first matching watch, or null when none match or no user is in
     * the request context.
     */
    public static Watch findWatch(String type, String subject)
    {
        List list = queryWatches(type, subject, true);
        return list.isEmpty() ? null : (Watch) list.get(0);
    }

    /**
     * Deletes every watch whose CREATOR matches the user's id; user must be non-null.
     */
    public static void deleteByCreator(User user)
    {
        Condition condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        ModelDao.deleteWhere(Watch.class, condition);
    }

    public static List findWatches(WatchType type, String subject)
    {
        return queryWatches(type.toString(), subject, false);
    }

    /**
     * type is upper-cased before matching, so callers may pass any case. With byUser the query is
     * narrowed to the request user, and a missing user returns an empty list instead of running
     * the query without that filter.
     */
    static List queryWatches(String type, String subject, boolean byUser)
    {
        Condition condition = new Condition();
        condition.equalTo("TYPE", type.toUpperCase());
        condition.equalTo("SUBJECT", subject);
        if (byUser)
        {
            User user = RequestContext.getUser();
            if (user == null)
                return java.util.Collections.emptyList();
            condition.equalTo("CREATOR", user.getUserid());
        }
        return ModelDao.findAllWhere(Watch.class, condition);
    }

    public static void createWatch(WatchType type, String subject)
    {
        Watch watch = new Watch();
        watch.setType(type);
        watch.setSubject(subject);
        watch.save2();
    }

    /**
     * Runs the same query as findByCreator, with the user taken from the request context.
     */
    public static List findCurrentUserWatches()
    {
        User user = RequestContext.getUser();
        if (user == null)
            return java.util.Collections.emptyList();
        Condition condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        return ModelDao.findAllWhere(Watch.class, condition);
    }

    public static List findByCreator(User user)
    {
        if (user == null)
            return java.util.Collections.emptyList();
        Condition condition = new Condition();
        condition.equalTo("CREATOR", user.getUserid());
        return ModelDao.findAllWhere(Watch.class, condition);
    }
}
