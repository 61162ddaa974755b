/*
 * Accumulates SQL text and its positional parameters piece by piece. Every append goes through
 * appendWithParams, which adds a separating space unless punctuation makes it unneeded. It also
 * rewrites WHERE and AND keywords, so conditions can be appended in any order without producing
 * two WHERE clauses. The join and select-column helpers convert table and column names to resource
 * keys before appending. The type code is inferred from the leading keyword, and an optional
 * record id and a countdown limit travel with the builder for its callers.
 */
package com.zensario.model.executor;

import com.zensario.model.Condition;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class SqlBuilder {
    
    /**
     * Counted down by each withinLimit call; it defaults to 0, which makes withinLimit false from
     * the first call.
     */
    private int limit;
    
    private StringBuilder sql;
    private List<Object> parameters;
    private String recordId;
    
    public SqlBuilder() {
        this("");
    }
    
    private SqlBuilder(String sql) {
        this(sql, 0);
    }
    
    public SqlBuilder(String sql, int limit) {
        // Every ${uuid} placeholder is replaced by the same random hex token, which is drawn once
        // per builder.
        sql = StringUtils.strip(sql);
        sql = sql.replaceAll("\\$\\{uuid\\}", AppUtils.randomHexToken());
        this.sql = new StringBuilder(sql);
        this.limit = limit;
        parameters = new ArrayList<>();
    }
    
    /**
     * Appends str when the SQL does not yet contain it, and otherwise appends the second argument;
     * with ("SET", ",") the first call adds SET and every later call adds a comma.
     */
    public final void appendIfMissing(String str, String ifMissing) {
        if (sql.toString().indexOf(str) == -1) {
            this.append(str);
        } else {
            this.append(ifMissing);
        }
    }
    
    public final SqlBuilder append(String str) {
        return appendWithParams(str, null);
    }
    
    public final SqlBuilder appendCondition(Condition condition) {
        if (condition == null) { // don't do anything
            return this;
        }
        String str = condition.toWhereClause();
        List<Object> params = condition.getParams();
        return appendWithParams(str, params);
    }
    
    private SqlBuilder appendWithParams(String str, List<Object> params) {
        // add a separating space where needed
        appendSpace(str);
        // turn a second 'WHERE' into 'AND', and a leading 'AND' into 'WHERE'
        if (StringUtils.containsIgnoreCase(sql.toString(), "WHERE") && str.startsWith("WHERE")) {
            // With "SELECT * FROM T WHERE a = ?" already built, appending "WHERE b = ?" writes
            // "AND b = ?". The presence test ignores case, but str must begin with upper-case
            // WHERE or AND to be rewritten.
            sql.append(str.replaceFirst("WHERE", "AND"));
            
        } else if (!StringUtils.containsIgnoreCase(sql.toString(), "WHERE") && str.startsWith("AND")) {
            // Lets an AND condition be appended first: "AND b = ?" added to "SELECT * FROM T"
            // becomes "WHERE b = ?".
            sql.append(str.replaceFirst("AND", "WHERE"));
            
        } else { // regular case
            sql.append(str);
        }
        // Parameters are kept in call order, which must match the order of the '?' markers in the
        // text.
        if (params != null) {
            parameters.addAll(params);
        }
        return this;
    }
    
    /**
     * No space is added before a closing parenthesis, underscore, comma or dot, after a dot,
     * opening parenthesis or underscore, or at the very start. So appending "T", ".", "C" gives
     * "T.C", while "SET" then "A" gives "SET A".
     */
    private void appendSpace(String str) {
        if (str.startsWith(")")) {
            return;
        }
        if (str.startsWith("_")) {
            return;
        }
        if (str.startsWith(",")) {
            return;
        }
        if (str.startsWith(".")) {
            return;
        }
        if (sql.toString().endsWith(".")) {
            return;
        }
        if (sql.toString().endsWith("(")) {
            return;
        }
        if (sql.toString().endsWith("_")) {
            return;
        }
        // first character
        if (sql.toString().equals("")) {
            return;
        }
        sql.append(" ");
    }
    
    public final void appendSelectColumn(String tableName, String columnName, String aliasName) {
        // comma delimit columns
        if (!sql.toString().equals("SELECT")) {
            this.append(",");
        }
        tableName = AppUtils.webHelper.toResourceRefKey(tableName);
        this.append(tableName).append(".");
        if (columnName.equals("*")) {
            this.append(columnName);
        } else {
            columnName = AppUtils.webHelper.toResourceKey(columnName);
            this.append(columnName);
        }
        // can pass NULL value
        if (aliasName != null) {
            aliasName = AppUtils.webHelper.toResourceRefKey(aliasName);
            this.append(aliasName);
        }
    }
    
    public final void appendInnerJoin(String tableA, String tableB, String columnA, String columnB) {
        appendJoin(tableA, tableB, columnA, columnB, JoinType.INNER);
    }
    
    public final void appendLeftJoin(String tableA, String tableB, String columnA, String columnB) {
        appendJoin(tableA, tableB, columnA, columnB, JoinType.LEFT);
    }
    
    private void appendJoin(String tableA, String tableB, String columnA, String columnB,
            JoinType type) {
        tableA = AppUtils.webHelper.toResourceRefKey(tableA);
        tableB = AppUtils.webHelper.toResourceRefKey(tableB);
        columnA = AppUtils.webHelper.toResourceKey(columnA);
        columnB = AppUtils.webHelper.toResourceKey(columnB);
        // FROM and the first table are written only when the SQL has no FROM yet, so chained joins
        // reuse it; the result reads FROM tableA, the join keyword, tableB ON tableA.columnA =
        // tableB.columnB.
        if (!sql.toString().contains("FROM")) {
            this.append("FROM").append(tableA);
        }
        this.append(type.getCharacter()).append(tableB).append("ON");
        this.append(tableA).append(".").append(columnA);
        this.append("=");
        this.append(tableB).append(".").append(columnB);
    }
    
    public final void addParameter(Object obj) {
        parameters.add(obj);
    }
    
    public final String getSql() {
        return sql.toString();
    }
    
    /**
     * Returns the internal list itself, so anything the caller adds to it becomes a parameter of
     * this builder.
     */
    public final List<Object> getParameters() {
        return parameters;
    }
    
    public final boolean withinLimit() {
        // Post-decrement: with a limit of 2 the calls return true, true and then false from then
        // on, while limit keeps going negative.
        if (limit-- > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public final String toString() {
        return sql.toString();
    }
    
    public final String getRecordId() {
        return recordId;
    }
    
    public final void setRecordId(String recordId) {
        this.recordId = recordId;
    }
    
    public final String getTypeCode() {
        // Inferred from the leading keyword, ignoring case; anything else counts as "S", which
        // QueryRunner.execute leaves out of the transaction log.
        if (StringUtils.startsWithIgnoreCase(sql.toString(), "INSERT")) {
            return "I";
        }
        if (StringUtils.startsWithIgnoreCase(sql.toString(), "UPDATE")) {
            return "U";
        }
        if (StringUtils.startsWithIgnoreCase(sql.toString(), "DELETE")) {
            return "D";
        }
        if (StringUtils.startsWithIgnoreCase(sql.toString(), "RENAME")) {
            return "R";
        }
        return "S";
    }
}
