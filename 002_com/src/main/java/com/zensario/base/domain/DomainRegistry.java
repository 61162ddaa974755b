package com.zensario.base.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Domain map
 */
public final class DomainRegistry
{

    /**
     * Find a registered domain object by its ID.
     *
     * @param tempId
     *            A string type identifier's path or ID.
     * @return A registered domain object.
     */
    public static TreeNode find(String tempId)
    {
        TreeNode node = (TreeNode)primaryIndex.get(tempId);
        if (node == null)
        {
            node = (TreeNode)secondaryIndex.get(tempId);
        }
        return node;
    }

    public static void registerInSecondary(TreeNode model) {
        secondaryIndex.put(model.getId(), model);
    }

    public static void registerInPrimary(TreeNode model) {
        primaryIndex.put(model.getId(), model);
    }

    private static void clearIndexes()
    {
        primaryIndex.clear();
        secondaryIndex.clear();
    }

    private static Map primaryIndex = new HashMap();
    private static Map secondaryIndex = new HashMap();

    private DomainRegistry()
    {
    }

}
