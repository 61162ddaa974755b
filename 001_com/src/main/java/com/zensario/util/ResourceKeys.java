package com.zensario.util;

import com.zensario.model.TableName;

import org.apache.commons.lang3.StringUtils;

/**
 * "EBOOK_SITE" -> "ebookSite" (camel-case) <br>
 * "ebookSite"  -> "R_EBOOK_SITE" (resource-key) <br>
 * "R_EBOOK_SITE" -> "ebookSite" (resource-key) <br>
 */
public final class ResourceKeys
{

    /** Only classes in this package can instantiate */
    ResourceKeys()
    {
    }

    /** Returns a camel-case format string, E.g., "EBOOK_SITE" -> "ebookSite". */
    public static String toCamelCase(String columnKey)
    {
        // Example: "R_EBOOK_SITE" loses its prefix, then "EBOOK_SITE" becomes "ebookSite"; an
        // input that is already camel-case keeps its lower-to-upper boundaries.
        String key = columnKey;

        if (key.startsWith("R_"))
        {
            // "R_" has no regex characters, and startsWith was checked, so only the prefix is
            // removed.
            key = key.replaceFirst("R_", "");
        }

        StringBuilder buffer = new StringBuilder();
        char[] charArray = key.toCharArray();

        for (int i = 0; i < charArray.length; i++)
        {
            if (charArray[i] == '_')
            {
                continue;
            }

            // A letter after an underscore is upper-cased; a leading underscore is dropped, so
            // "_abc" gives "Abc".
            if (i != 0 && charArray[i - 1] == '_')
            {
                buffer.append(Character.toUpperCase(charArray[i]));
            }
            else if (i != 0 && Character.isLowerCase(charArray[i - 1]) && Character.isUpperCase(charArray[i]))
            {
                buffer.append(charArray[i]);
            }
            else
            {
                buffer.append(Character.toLowerCase(charArray[i]));
            }
        }

        return buffer.toString();
    }

    /** Return resource key */
    public final String refKey(Class<?> klass)
    {
        // Example: a class annotated with table name "USER" gives "R_USER_R".
        return resourcePrefix(klass) + "_R";
    }

    /** Return constant name (upper-snake) */
    public final String constantName(Class<?> domainClass)
    {
        // if exists a class annotation '@TableName'
        if (domainClass.isAnnotationPresent(TableName.class))
        {
            TableName tableName = domainClass.getAnnotation(TableName.class);

            return toUpperSnake(tableName.tableName());
        }

        return toUpperSnake(domainClass.getSimpleName());
    }

    /** A string constant representing a resource reference key, E.g., "R_USER_L_R". */
    public final String labelRefKey(Class<?> klass)
    {
        return labelKey(klass) + "_R";
    }

    /** A string constant representing a resource key, E.g., "R_USER_L" or "R_BOOK_SECTION_L". */
    public final String labelKey(Class<?> klass)
    {
        return resourcePrefix(klass) + "_L";
    }

    public final String idKey(Class<?> klass)
    {
        return resourcePrefix(klass) + "_ID";
    }

    public final String resourcePrefix(Class<?> klass)
    {
        // if exists a class annotation '@TableName'
        if (klass.isAnnotationPresent(TableName.class))
        {
            TableName tableName = klass.getAnnotation(TableName.class);

            return wrapAsResourceKey(tableName.tableName());
        }

        return wrapAsResourceKey(klass.getSimpleName());
    }

    /** Returns a string represents a resource references key. */
    public final String toResourceKey(String columnKey)
    {
        if (StringUtils.isBlank(columnKey))
        {
            // Blank keys are rejected before any conversion.
            throw new IllegalArgumentException("Parameter(str) cannot be empty.");
        }

        String resourceKey = columnKey;

        // Keys already starting with "R_" pass through unchanged; others are converted, e.g.
        // "ebookSite" gives "R_EBOOK_SITE".
        if (!resourceKey.startsWith("R_"))
        {
            resourceKey = wrapAsResourceKey(resourceKey);
        }

        return resourceKey;
    }

    /** Returns a string represents a resource references key. */
    public final String toResourceRefKey(String columnKey)
    {
        if (StringUtils.isBlank(columnKey))
        {
            throw new IllegalArgumentException("Parameter(str) cannot be empty.");
        }

        String resourceKey = columnKey;

        if (!resourceKey.startsWith("R_"))
        {
            resourceKey = wrapAsResourceKey(resourceKey);
        }

        return resourceKey;
    }

    /** Column names that the model tables share. */
    public final String idColumn = "R_ID";
    public final String createTimeColumn = "R_CREATE_TIME";
    public final String updateTimeColumn = "R_UPDATE_TIME";
    public final String contentEditedTimeColumn = "R_CONTENT_EDITED_TIME";
    public final String creatorColumn = "R_CREATOR";
    public final String updaterColumn = "R_UPDATER";
    public final String sortColumn = "R_SORT";
    public final String revisionTypeColumn = "R_REVISION_TYPE";
    public final String groupColumn = "R_GROUP";
    public final String linkRevisionColumn = "R_LINK_REVISION";
    public final String linkIdColumn = "R_ID";
    public final String previousIdColumn = "R_PREV_ID";
    public final String nextIdColumn = "R_NEXT_ID";

    /** The table of a model class, E.g., "R_EBOOK_SITE". */
    public final String getTableName(Class<?> klass)
    {
        return resourcePrefix(klass);
    }

    public final String getTableName(Object model)
    {
        return resourcePrefix(model.getClass());
    }

    public final String getModelName(Class<?> klass)
    {
        return resourcePrefix(klass);
    }

    /** The column that names a model's table, E.g., "R_BOOK" (its revision rows refer to "R_BOOK_ID"). */
    public final String toColumnName(Class<?> klass)
    {
        return resourcePrefix(klass);
    }

    public final String toColumnName(String columnKey)
    {
        return toResourceKey(columnKey);
    }

    public final String quoteColumn(String columnKey)
    {
        return toResourceKey(columnKey);
    }

    public final String isOlderThan(String columnKey)
    {
        return toResourceKey(columnKey);
    }

    /** The column of another table that refers to a model, E.g., "R_BOOK_ID". */
    public final String getLinkColumnName(Class<?> klass)
    {
        return idKey(klass);
    }

    /** The revision table, E.g., "R_BOOK_R". */
    public final String getRevisionTableName(Class<?> klass)
    {
        return resourcePrefix(klass) + "_R";
    }

    /** Revision rows are read from the revision table. */
    public final String getDefaultOrder(Class<?> klass)
    {
        return getRevisionTableName(klass);
    }

    /** The link table, E.g., "R_BOOK_L". */
    public final String getLinkTableName(Class<?> klass)
    {
        return resourcePrefix(klass) + "_L";
    }

    public final String getTableAlias(Class<?> klass)
    {
        return getLinkTableName(klass);
    }

    /** The link revision table, E.g., "R_BOOK_L_R". */
    public final String getLinkRevisionTableName(Class<?> klass)
    {
        return getLinkTableName(klass) + "_R";
    }

    /** E.g., convert "ebookSite" to "R_EBOOK_SITE" */
    private String wrapAsResourceKey(String key)
    {
        return "R_" + toUpperSnake(key);
    }

    /** E.g., convert "ebookSite" to "EBOOK_SITE" */
    private static String toUpperSnake(String str)
    {
        char[] charArray = str.toCharArray();
        StringBuilder buffer = new StringBuilder();
        String result;

        for (int i = 0; i < charArray.length; i++)
        {
            // An underscore goes in only at a lower-to-upper boundary, so capital runs stay
            // together: "HTMLPage" gives "HTMLPAGE".
            if (i != 0 && Character.isLowerCase(charArray[i - 1]) && Character.isUpperCase(charArray[i]))
            {
                buffer.append("_");
            }

            buffer.append(charArray[i]);
        }

        result = buffer.toString().toUpperCase();
        return result;
    }

}
