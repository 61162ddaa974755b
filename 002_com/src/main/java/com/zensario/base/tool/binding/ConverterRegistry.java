/*
 * Keeps a map from type name to Converter, filled in the constructor, and uses it to build a bean
 * from request parameters through its public one-argument setters. For each setter, the property
 * name is taken from the method name and looked up in the map. The value is converted by the
 * converter registered for the setter's parameter type and then passed to the setter. Setters that
 * take other than one parameter, have no converter or get a null converted value are skipped, and
 * any reflection or conversion error is rethrown unchecked.
 */
package com.zensario.base.tool.binding;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Converts request parameters to objects.
 */
public final class ConverterRegistry {

    private Map converters = new HashMap();

    public ConverterRegistry(){
        register(new BooleanArrayConverter());
        register(new BooleanConverter());
        register(new DoubleArrayConverter());
        register(new DoubleConverter());
        register(new FloatArrayConverter());
        register(new FloatConverter());
        register(new IntArrayConverter());
        register(new IntConverter());
        register(new LongArrayConverter());
        register(new LongConverter());
        register(new ShortArrayConverter());
        register(new ShortConverter());
        register(new StringArrayConverter());
        register(new StringConverter());
        register(new LocaleConverter());
    }

    /**
     * Registers the converter under every name it reports; if a name is registered twice, the
     * later converter replaces the earlier one.
     */
    private void register(Converter converter) {
        String[] typeNames = converter.getTypeNames();
        for (int i = 0; typeNames != null && i < typeNames.length; i++) {
            converters.put(typeNames[i], converter);
        }
    }

    private static Object instantiate(String className) {
        try {
            Class clazz = Class.forName(className);
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Object bindRequest(Class clazz, HttpServletRequest request) {
        Map map = new HashMap();
        for (Enumeration keys = request.getParameterNames(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            map.put(key, request.getParameter(key));
        }
        return bindMap(clazz, map);
    }

    private Object bindMap(Class clazz, Map map) {
        try {
            Object bean = clazz.newInstance();
            // getMethods includes inherited public methods, so setters declared on superclasses
            // are bound too.
            Method methods[] = clazz.getMethods();
            for (int i = 0; i < methods.length; i++) {
                String name = methods[i].getName();
                if (!name.startsWith("set") || name.length() < 4) {
                    continue;
                }
                // Only the fourth letter is lower-cased: setUserName gives userName, and setURL
                // gives uRL.
                String property = name.substring(3, 4).toLowerCase() + name.substring(4);
                if (!map.containsKey(property)) {
                    continue;
                }
                Object value = map.get(property);
                Class[] types = methods[i].getParameterTypes();
                if (types == null || types.length != 1) {
                    continue;
                }
                // Primitive types are keyed by names such as int and arrays by names such as [I,
                // matching the names the converters report.
                String typeName = types[0].getName();
                Converter converter = this.getConverter(typeName);
                if (converter == null) {
                    continue;
                }
                value = converter.convert(value, types[0]);
                // A null result, for example from a blank value, leaves the property at its
                // default instead of passing null to the setter.
                if (value == null) {
                    continue;
                }
                methods[i].invoke(bean, new Object[]{value});
            }

            return bean;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Converter getConverter(String typeName){
        return (Converter) converters.get(typeName);
    }
}
