package com.zensario.util;

import com.zensario.json.JsonNode;
import com.zensario.model.ModelKey;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reflection helpers for reading and writing fields.
 */
public final class ReflectFields
{

    /**
     * Sets the field even when it is private; access errors are rethrown unchecked. A null for a
     * primitive field (a form value that was not sent) leaves the field's value as it is.
     */
    public static void setFieldValue(Field field, Object target, Object value)
    {
        if (value == null && field.getType().isPrimitive())
        {
            return;
        }
        try
        {
            field.setAccessible(true);
            field.set(target, value);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The field of klass or one of its superclasses for a name in camel-case ("userId") or column
     * form ("USER_ID"), or null.
     */
    public static Field findField(Class<?> klass, String name)
    {
        String fieldName = ResourceKeys.toCamelCase(name);
        for (Class<?> type = klass; type != null; type = type.getSuperclass())
        {
            for (Field field : type.getDeclaredFields())
            {
                if (field.getName().equals(name) || field.getName().equals(fieldName))
                {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The value of the named field as its column holds it, or null when the object has no such
     * field: the text that AppHelper.convertToType reads back for enums (their name), flags,
     * locales, time zones (their id), keys and JSON; other values as they are.
     */
    public static Object getFieldValue(Object target, String name)
    {
        Field field = findField(target.getClass(), name);
        if (field == null)
        {
            return null;
        }
        try
        {
            field.setAccessible(true);
            Object value = field.get(target);
            if (value instanceof Enum)
            {
                return ((Enum<?>) value).name();
            }
            if (value instanceof TimeZone)
            {
                return ((TimeZone) value).getID();
            }
            if (value instanceof JsonNode)
            {
                return ((JsonNode) value).toJson();
            }
            if (value instanceof Boolean || value instanceof Locale || value instanceof ModelKey)
            {
                return value.toString();
            }
            return value;
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** "userId" gives "user_id". */
    public static String toUnderscoreName(Field field)
    {
        StringBuilder buffer = new StringBuilder();
        for (char ch : field.getName().toCharArray())
        {
            if (Character.isUpperCase(ch))
            {
                buffer.append('_').append(Character.toLowerCase(ch));
            }
            else
            {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }
}
