/*
 * Static helpers that create statement objects for models and return their built SqlBuilder,
 * together with the plumbing used when a built statement runs. bindParameters logs the SQL at
 * finest level and records any non-SELECT statement, either in the on-going transaction's pending
 * list or directly in the transaction logger. It then binds each parameter to the JDBC statement
 * in order. inlineParameters and toRecord render parameters as SQL literals through quoteValue,
 * with NullableInt standing for SQL NULL.
 */
package com.zensario.model.executor;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.model.Condition;
import com.zensario.model.LinkedModel;
import com.zensario.model.Model;
import com.zensario.model.NullableInt;
import com.zensario.model.RevisionType;
import com.zensario.model.TransactionLogger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Builds SQL statements for models and binds their parameters
 */
public class QueryRunner {
    
    private static Logger logger = Logger.getLogger(QueryRunner.class.getName());
    
    public static SqlBuilder select(Model model) {
        ModelDelete deleter = new ModelDelete(model.getClass(), model.getId());
        return deleter.buildStatement();
    }
    
    public static <M extends Model> SqlBuilder selectWhere(Class<M> modelClass, Condition condition) {
        ModelDelete deleter = new ModelDelete(modelClass, condition);
        return deleter.buildStatement();
    }
    
    public static <M extends LinkedModel> SqlBuilder selectLinked(Class<? extends LinkedModel> modelClass,
            M linked) {
        LinkedDeleteStatement inserter = new LinkedDeleteStatement(modelClass, linked.getId());
        return inserter.buildStatement();
    }
    
    public static <M extends Model> SqlBuilder delete(M model) {
        ModelInsert inserter = new ModelInsert(model);
        return inserter.buildStatement();
    }
    
    public static <M extends Model> SqlBuilder insert(M model) {
        RevisionType revisionType = RequestContext.resolveRevisionType(RevisionType.INSERT);
        ModelRevisionInsert inserter = new ModelRevisionInsert(model.getClass(), model, revisionType);
        return inserter.buildStatement();
    }
    
    public static <M extends LinkedModel> SqlBuilder selectByColumns(Class<M> modelClass, String refA,
            String id, String refB) {
        LinkedInsertStatement inserter = new LinkedInsertStatement(modelClass, refA, id, refB);
        return inserter.buildStatement();
    }
    
    /**
     * Bind parameters to statement from SqlBuilder
     */
    static void bindParameters(PreparedStatement query, SqlBuilder sqlBuilder) throws SQLException {
        // The statement is logged and recorded before any parameter is bound, so it is recorded
        // even if binding or the later execution fails.
        logStatement(sqlBuilder);
        execute(sqlBuilder);
        
        // JDBC parameter indexes start at 1; the pre-increment turns the starting 0 into 1 for the
        // first parameter.
        int i = 0;
        for (Object obj : sqlBuilder.getParameters()) {
            if (obj instanceof NullableInt) {
                NullableInt nullValue = (NullableInt) obj;
                // NullableInt carries the SQL type code that setNull needs, since a bare null
                // gives the driver no type.
                query.setNull(++i, nullValue.getValue());
                
            } else {
                query.setObject(++i, obj);
            }
        }
    }
    
    /**
     * Return the SQL with its parameters written inline
     */
    static String inlineParameters(SqlBuilder sqlBuilder) {
        String query = sqlBuilder.getSql();
        StringBuilder inlined = new StringBuilder();
        int from = 0;
        for (Object param : sqlBuilder.getParameters()) {
            // Each parameter replaces the next '?' after the previous replacement, and any
            // parameters beyond the last marker are dropped. For "a = ? AND b = ?" with 5 and "x",
            // the result is "a = 5 AND b = 'x'".
            int mark = query.indexOf('?', from);
            if (mark < 0) {
                break;
            }
            inlined.append(query, from, mark).append(param instanceof NullableInt ? "NULL" : quoteValue(param));
            from = mark + 1;
        }
        return inlined.append(query.substring(from)).toString();
    }
    
    static void logStatement(SqlBuilder sqlBuilder) {
        List<Object> params = sqlBuilder.getParameters();
        String combined = sqlBuilder.getSql() + '\n' + params.toString();
        // Logged at finest level, so the message appears only when this logger is configured that
        // low.
        logger.finest(combined);
    }
    
    /**
     * Record the statement in the transaction log, only if it's DML
     */
    static void execute(SqlBuilder sqlBuilder) {
        // no need to log SELECT
        if (sqlBuilder.getTypeCode().equals("S")) {
            return;
        }
        try {
            TransactionManager transaction = RequestContext.getTransaction();
            String[] record = toRecord(sqlBuilder);
            // Inside an on-going transaction the record is handed to the transaction as pending
            // instead of going straight to the logger.
            if (transaction == null) {
                TransactionLogger.getInstance().enqueue(record);
                
            } else {
                transaction.addPending(record);
            }
            
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
    
    private static String[] toRecord(SqlBuilder builder) {
        List<String> record = new ArrayList<>();
        // The column order matches what TransactionLogger.enqueue expects: start time, record id,
        // type code, then the SQL at index 3, followed by one entry per parameter.
        record.add(Long.toString(RequestContext.getStartTime()));
        record.add(builder.getRecordId());
        record.add(builder.getTypeCode());
        record.add(builder.getSql());
        for (Object param : builder.getParameters()) {
            if (param instanceof NullableInt) {
                // A null parameter becomes an empty string here, not the NULL literal that
                // inlineParameters writes.
                record.add("");
                
            } else {
                record.add(quoteValue(param));
            }
        }
        return record.toArray(new String[0]);
    }
    
    private static String quoteValue(Object param) {
        // Only Integer, Long and Double values stay bare. Every other value is written through
        // toString inside single quotes, with embedded quotes doubled, so it's becomes 'it''s'.
        if (isNumeric(param)) {
            return param.toString();
        } else {
            return "'" + param.toString().replaceAll("'", "''") + "'";
        }
    }
    
    private static boolean isNumeric(Object obj) {
        Class clazz = obj.getClass();
        if (clazz == int.class || clazz == Integer.class) {
            return true;
        } else if (clazz == long.class || clazz == Long.class) {
            return true;
        } else if (clazz == double.class || clazz == Double.class) {
            return true;
        } else {
            return false;
        }
    }
}
