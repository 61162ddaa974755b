/*
 * Builds a new bean from a map of request parameters by reflection. Each non-static, non-final
 * field declared on the class itself is matched to a key built from its name in underscore form.
 * The value is converted to the field's type by AppHelper and set, and the matched key is removed
 * from the map. If the bean is a Model, keys left in the map are stored as attributes when the
 * model's table has a matching column. Both request methods first turn the request into such a
 * map.
 */
package com.zensario.base.tool.binding;

import com.zensario.base.SchemaManager;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.base.web.WebUtils;
import com.zensario.base.AppHelper;
import com.zensario.model.Model;
import com.zensario.util.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Binds request parameters to the fields of a new bean.
 */
public final class BeanBinder {

    /**
     * Binds the parameters with the given prefix to a new instance of the class.
     *
     * @param clazz   class of the bean
     * @param request request
     * @param prefix  parameter prefix
     * @return new bean
     */
    public final Object bindPrefixedRequest(Class clazz, HttpServletRequest request, String prefix) {
        return bindMap(clazz, WebUtils.getBracketParameters(request, prefix));
    }

    public final Object bindRequest(Class clazz, HttpServletRequest request) {
        Map map = new HashMap();
        // Only one value is kept for each parameter, because getParameter returns a single value
        // even for repeated parameters.
        for (Enumeration keys = request.getParameterNames(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            map.put(key, request.getParameter(key));
        }

        return bindMap(clazz, map);
    }

    public static Object bindMap(Class clazz, Map map) {
        try {
            Object bean = clazz.newInstance();

            // getDeclaredFields leaves out inherited fields, so fields declared on superclasses
            // are never bound from the map.
            Field fields[] = clazz.getDeclaredFields();
            for (Field f : fields) {
                if (Modifier.isFinal(f.getModifiers()) || Modifier.isStatic(f.getModifiers()))
                    continue;
                // For example, a field itemCount is looked up under the key item_count.
                String name = getColumnName(f);
                if (!map.containsKey(name))
                    continue;
                Object value = AppHelper.convertToType(f.getType(), map.get(name));
                AppUtils.timeHelper.setFieldValue(f, bean, value);
                // Removing the key keeps it out of the attribute pass below, and it also changes
                // the map the caller passed in.
                map.remove(name);
            }

            // parameters left over are set as attributes when the table has such a column
            if (bean instanceof Model) {
                Model model = (Model) bean;
                Table table = SchemaManager.getInstance().getSchema().getTable(AppUtils.webHelper.getTableName(model.getClass()));
                if (table != null) {
                    for (Object o : map.entrySet()) {
                        Map.Entry e = (Map.Entry) o;
                        String name = (String) e.getKey();
                        // The key is converted with toColumnName only for the column lookup; the
                        // attribute is stored under the key as given.
                        if (table.findColumn(AppUtils.webHelper.toColumnName(name)) != null) {
                            Object o1 = e.getValue();
                            model.setAttribute((String) e.getKey(), o1);
                        }
                    }

                }
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Puts an underscore before each upper-case letter and lower-cases it, so userId becomes
     * user_id and URL becomes _u_r_l.
     */
    private static String getColumnName(Field field) {
        StringBuilder buffer = new StringBuilder();
        String name = field.getName();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isUpperCase(ch)) {
                String s = "_" + Character.toLowerCase(ch);
                buffer.append(s);
            } else {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }
}
