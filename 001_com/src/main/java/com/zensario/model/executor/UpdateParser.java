package com.zensario.model.executor;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Parse a generated UPDATE SQL-string into its columns and values
 */
public final class UpdateParser extends AbstractQuery {
    
    /**
     * Keeps the raw SQL through setTable, and the text from index 7 (just past "UPDATE ") up to "
     * SET" through setOrderBy; "UPDATE R_BOOKS SET ..." gives R_BOOKS.
     */
    public UpdateParser(String builtSql) {
        setTable(builtSql);
        setOrderBy(
                StringUtils.substring(builtSql, 7, StringUtils.indexOf(builtSql, " SET")));
    }
    
    @Override
    public final void applyColumns(List<String> idValues) {
        // Example: UPDATE R_BOOKS SET attr4 = ?, attr3 = ?, attr2 = ?, attr5 = ?, attr1 = ?
        // WHERE R_ID = ?
        // remove "SET" to clean up tokens
        String tokens = StringUtils.substring(getTable(),
                StringUtils.indexOf(getTable(), "SET ") + 4,
                StringUtils.indexOf(getTable(), " WHERE"));
        // remove any " = ?" to pure columns set-name
        tokens = StringUtils.remove(tokens, " = ?");
        // split treats ", " as separator characters, so a column name may hold neither a comma nor
        // a space.
        String[] columns = StringUtils.split(tokens, ", ");
        // append ID column
        columns = ArrayUtils.add(columns, "R_ID");
        List<String> columnList = Arrays.asList(columns);
        // Values pair with columns by position; idValues needs one entry per SET column plus one
        // for R_ID.
        for (int i = 0; i < columnList.size(); i++) {
            addParam(columnList.get(i), idValues.get(i));
        }
    }
}
