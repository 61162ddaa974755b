/*
 * Turns JDBC result rows into model instances by reflection. readAll walks the result set and
 * calls readRow for each row. readRow creates the model through its no-argument constructor and
 * then maps each column to one of three targets. Built-in record columns go to the id, timestamps,
 * version, creator and updater properties. Other columns go to a declared field whose camel-case
 * name matches the column, or, when no such field exists, to a named attribute. Every column value
 * is also recorded as initial data, and pre-load annotations are applied once all columns are set.
 */
package com.zensario.model.executor;

import com.zensario.base.AppHelper;
import com.zensario.model.Model;
import com.zensario.model.Transient;
import com.zensario.util.AppUtils;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public abstract class ModelReader<M extends Model> extends SqlRequest {
    
    /**
     * Parse multiple rows
     */
    protected final List<M> readAll(ResultSet result, Class<M> modelClass) throws SQLException {
        // readAll moves the cursor itself, so readRow expects a cursor that already sits on a row;
        // an empty result gives an empty list.
        List<M> models = new ArrayList<>();
        while (result.next()) {
            M model = readRow(result, modelClass);
            models.add(model);
        }
        return models;
    }
    
    @SneakyThrows
    protected final M readRow(ResultSet result, Class<M> model) {
        ResultSetMetaData meta = result.getMetaData();
        Object value;
        // Needs an accessible no-argument constructor; the checked exceptions reflection can throw
        // escape unchecked through SneakyThrows.
        M instance = model.newInstance();
        // JDBC column indexes are 1-based, hence the loop from 1 up to and including the column
        // count.
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            String columnName = meta.getColumnName(i);
            // Id detection goes through the overridable isIdColumn, so a subclass can treat a
            // different column as the id.
            if (isIdColumn(columnName)) {
                value = result.getString(i);
                instance.setId((String) value);
                
            } else if (columnName.equals("R_CREATE_TIME")) {
                value = result.getTimestamp(i);
                instance.setCreateTime((Timestamp) value);
                
            } else if (columnName.equals("R_UPDATE_TIME")) {
                value = result.getTimestamp(i);
                instance.setUpdateTime((Timestamp) value);
                
            } else if (columnName.equals("R_VERSION")) {
                // getInt returns 0 for SQL NULL, so a null version is read as 0.
                value = result.getInt(i);
                instance.setVersion((int) value);
                
            } else if (columnName.equals("R_CREATOR")) {
                value = result.getString(i);
                instance.setCreator((String) value);
                
            } else if (columnName.equals("R_UPDATER")) {
                value = result.getString(i);
                instance.setUpdater((String) value);
                
            } else if (columnName.equals("R_CONTENT_EDITED_TIME")) {
                value = result.getTimestamp(i);
                instance.setContentEditedTime((Timestamp) value);
                
            } else {
                try {
                    // map column to field name
                    String name = AppUtils.webHelper.toCamelCase(columnName);
                    // getDeclaredField sees only fields declared on the model class itself, so a
                    // column backed by an inherited field falls through to the attribute branch
                    // below.
                    Field field = model.getDeclaredField(name);
                    
                    if (field.isAnnotationPresent(Transient.class)) { // map long-text field
                        String raw = result.getString(i);
                        value = AppHelper.getLongContent(raw);
                        AppUtils.timeHelper.setFieldValue(field, instance, value);
                        // keep the stored value when the loaded content differs from it
                        if (!StringUtils.equals(raw, (String) value)) {
                            instance.setInitialLongContentId(columnName, raw);
                        }
                        
                    } else if (field.getType() == Timestamp.class) {
                        value = result.getTimestamp(i);
                        AppUtils.timeHelper.setFieldValue(field, instance, value);
                        
                    } else {
                        // Any other field type takes whatever object the driver returns, converted
                        // to the field's declared type before it is assigned.
                        value = result.getObject(i);
                        value = AppHelper.convertToType(field.getType(), value);
                        AppUtils.timeHelper.setFieldValue(field, instance, value);
                    }
                } catch (NoSuchFieldException e) { // column without a field: store it as an attribute
                    value = result.getObject(i);
                    String resourcePrefix = AppUtils.webHelper.resourcePrefix(model);
                    // No field type is available here, so conversion is keyed by the model's table
                    // prefix and the column name instead.
                    value = AppHelper.convertDbValue(resourcePrefix, columnName, value);
                    instance.setAttribute(columnName, value);
                }
            }
            // record initial state to check for errors/conflicts
            instance.setInitialData(columnName, value);
        } // end columns
        // must be executed after all required fields were loaded
        instance.applyPreLoadAnnotation();
        
        return instance;
    }
    
    /**
     * Can be overridden by subclasses
     */
    protected boolean isIdColumn(String columnName) {
        // The match is exact and case-sensitive, so a column reported in another case is not
        // treated as the id.
        if (columnName.equals("R_ID")) {
            return true;
        } else {
            return false;
        }
    }
}
