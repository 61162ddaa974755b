package com.zensario.base.tool.binding;

import com.zensario.base.AppHelper;
import com.zensario.base.SchemaManager;
import com.zensario.base.tool.sql.schema.DatabaseSchema;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.util.AppUtils;
import com.zensario.model.Model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * MapBinder는 맵 데이터를 모델로 바인딩한다.
 */
public final class MapBinder {

    /**
     * The type needs an accessible no-argument constructor. Any failure, including one from bind,
     * is rethrown wrapped in a RuntimeException.
     */
    public final <M> M create(Class<M> type, Map<String, String> params) {
        try {
            M model = type.newInstance();
            return bind(type, params, model);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 데이터 모델을 데이터 바인딩한다.
     */
    public static <M> M bind(Class<M> type, Map<String, String> params, M model) {
        // Only fields declared on the type itself are bound, not inherited ones, and final fields
        // are skipped.
        for (Field field : type.getDeclaredFields()) {
            // Each bound key is removed from params, so the map must be mutable and the caller's
            // map is changed. The Model step below then sees only keys that no field used.
            if (!Modifier.isFinal(field.getModifiers())) {
                // 멤버 변수 이름에 해당하는 맵 데이터를 가져와 필드 타입으로 변환한다.
                String name = AppUtils.timeHelper.toUnderscoreName(field);
                // An absent key is not skipped; the null from params.get still goes through
                // conversion and assignment.
                Object value = AppHelper.convertToType(field.getType(), params.get(name));
                // 해당 변수에 값을 설정한다.
                AppUtils.timeHelper.setFieldValue(field, model, value);
                // 변수에 해당하는 값은 지운다.
                params.remove(name);
            }
        }

        // DB 모델인 경우 남은 데이터 중 테이블 컬럼에 해당하는 것만 속성으로 만든다.
        if (model instanceof Model) {
            Model dbModel = (Model) model;
            DatabaseSchema schema = SchemaManager.getInstance().getSchema();
            // The table is looked up from the model's runtime class, not from the type argument.
            Table theTable = schema.getTable(AppUtils.webHelper.getTableName(model.getClass()));
            if (theTable != null) {
                // Leftover entries become attributes only when the table has a matching column. If
                // no table is found, none are added.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (theTable.findColumn(AppUtils.webHelper.isOlderThan(entry.getKey())) != null) {
                        dbModel.setAttribute(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        return model;
    }

}
