/*
 * Converts between plain Java beans or maps and RecordEntity, whose values are Comparable. encode
 * and fromJson store each value through encodeField. Listed wrapper types and String are stored as
 * they are, byte arrays as Base64 text, and anything else as JSON text. decode builds the bean
 * with its no-argument constructor and passes each stored value through decodeField, which coerces
 * it to the setter's type via the convert overloads. Both directions resolve properties through
 * resolveProperties, where the id property is keyed "#" instead of its name, so decode reads back
 * the keys that encode wrote.
 */
package com.garnedor.speedcode.storage.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.garnedor.speedcode.storage.common.annotations.RecordId;
import com.garnedor.speedcode.storage.common.model.RecordEntity;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.ConstructorUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * {@link RecordEntity} 与 POJO 之间的转换工具类
 *
 */
public class RecordEntityUtil {

    /**
     * Membership is by exact class, so any type not listed, such as BigDecimal or Character, is
     * stored as JSON text by encodeField.
     */
    private static final Set<Class<?>> SIMPLE_CLASSES = new HashSet<>(Arrays.asList(Integer.class, Long.class, String.class, Double.class, Byte.class, Boolean.class, Short.class, Float.class));

    /**
     * Keys are copied unchanged, with no "#" mapping. Values go through encodeField, and null
     * values are passed to put as null, where encode skips them.
     */
    public static RecordEntity fromJson(Map<String, Object> json) {
        if (json == null) {
            return null;
        }
        RecordEntity record = new RecordEntity();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            record.put(entry.getKey(), encodeField(entry.getValue()));
        }
        return record;
    }

    /**
     * A property without a getter, with a null value or whose getter throws is left out of the
     * record; the id property is written under "#".
     */
    public static RecordEntity encode(Object pojo) {
        if (pojo == null) {
            return null;
        }
        RecordEntity record = new RecordEntity();
        Map<String, PropertyDescriptor> properties = resolveProperties(pojo.getClass());
        for (Map.Entry<String, PropertyDescriptor> entry : properties.entrySet()) {
            try {
                Method getter = entry.getValue().getReadMethod();
                if (getter == null){
                    continue;
                }
                Object value = getter.invoke(pojo);
                if (value == null) {
                    continue;
                }
                record.put(entry.getKey(), encodeField(value));
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        return record;
    }

    /**
     * The class needs a no-argument constructor that can be invoked; otherwise
     * IllegalArgumentException is thrown. Record lookups use the same keys as encode, so the id
     * comes from "#".
     */
    public static <T> T decode(Class<T> clazz, RecordEntity record) {
        T pojo;
        try {
            pojo = ConstructorUtils.invokeConstructor(clazz, (Object[]) null);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException e) {
            throw new IllegalArgumentException(e);
        }
        Map<String, PropertyDescriptor> properties = resolveProperties(clazz);
        for (Map.Entry<String, PropertyDescriptor> entry : properties.entrySet()) {
            // The real property name is kept for decodeField even when the record key is "#",
            // because findField needs the declared field name.
            String name = entry.getValue().getName();
            Class<?> type = entry.getValue().getPropertyType();
            Comparable value = record.get(entry.getKey());
            // Missing keys and properties without a plain type are skipped, leaving the value the
            // constructor set.
            if (type == null || value == null) {
                continue;
            }
            try {
                Method setter = entry.getValue().getWriteMethod();
                if (setter == null){
                    continue;
                }
                // Setter failures are ignored, but an IllegalArgumentException from decodeField
                // for an unsupported stored type propagates out of decode.
                setter.invoke(pojo, decodeField(clazz, name, type, value));
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
        }
        return pojo;
    }

    /**
     * The map is keyed by property name, except that the id property is keyed "#"; a class with no
     * id property has no "#" entry at all.
     */
    private static Map<String, PropertyDescriptor> resolveProperties(Class<?> clazz) {
        List<PropertyDescriptor> propertyDescriptors = getPropertyDescriptors(clazz);
        PropertyDescriptor idPropertyDescriptor = findIdPropertyDescriptor(clazz, propertyDescriptors);
        HashMap<String, PropertyDescriptor> properties = new LinkedHashMap<>();
        for(PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            if (propertyDescriptor == idPropertyDescriptor) {
                properties.put("#", idPropertyDescriptor);
            } else {
                properties.put(propertyDescriptor.getName(), propertyDescriptor);
            }
        }
        return properties ;
    }

    /**
     * Applies the same id rules as resolveProperties and returns null when the class has no id
     * property.
     */
    public static Class<?> getIdType(Class<?> clazz) {
        List<PropertyDescriptor> propertyDescriptors = getPropertyDescriptors(clazz);
        PropertyDescriptor idPropertyDescriptor = findIdPropertyDescriptor(clazz, propertyDescriptors);
        return idPropertyDescriptor != null ? idPropertyDescriptor.getPropertyType() : null;
    }

    /**
     * Drops the "class" property that Object.getClass exposes, so it is never encoded or set.
     */
    private static List<PropertyDescriptor> getPropertyDescriptors(Class<?> clazz) {
        return Arrays.stream(PropertyUtils.getPropertyDescriptors(clazz)).filter(propertyDescriptor -> !"class".equals(propertyDescriptor.getName())).collect(Collectors.toList());
    }

    private static PropertyDescriptor findIdPropertyDescriptor(Class<?> clazz, List<PropertyDescriptor> propertyDescriptors) {
        PropertyDescriptor idPropertyDescriptor = null;
        for(PropertyDescriptor propertyDescriptor : propertyDescriptors) {
            String property = propertyDescriptor.getName();
            // 判断是否为 ID
            boolean isId = propertyIsId(clazz, property);
            if (isId) {
                idPropertyDescriptor = propertyDescriptor;
                break;
            }
        }
        if (idPropertyDescriptor == null) {
            idPropertyDescriptor = propertyDescriptors.stream().filter(propertyDescriptor -> "id".equals(propertyDescriptor.getName())).findFirst().orElse(null);
        }
        return idPropertyDescriptor;
    }

    private static boolean propertyIsId(Class<?> clazz, String property) {
        try {
            // getDeclaredField looks only at clazz itself, so an annotated field inherited from a
            // superclass is not seen as the id here.
            Field field = clazz.getDeclaredField(property);
            return field.getAnnotation(RecordId.class) != null;
        } catch (NoSuchFieldException ignored) {
            return false;
        }
    }

    /**
     * null counts as simple.
     */
    public static boolean isSimpleValue(Object value) {
        return value == null || SIMPLE_CLASSES.contains(value.getClass());
    }

    public static Comparable encodeField(Object value) {
        if (value == null) {
            return null;
        }
        // value is simple type
        if (isSimpleValue(value)) {
            return (Comparable) value;
        }
        // 字节数组需要进行 Base64 编码
        if (value instanceof byte[]) {
            // Stored with the standard Base64 alphabet; decoding into a byte[] property reverses
            // this.
            return Base64.getEncoder().encodeToString((byte[])value);
        }
        // 其余情况经转换为字符串存储
        try {
            // Written as compact JSON; if serialisation throws JSONException the value becomes
            // null.
            return JSON.toJSONString(value, false);
        } catch (JSONException e) {
            return null; // ignore this field
        }
    }

    /**
     * Dispatches on the stored value's runtime type, then converts to the target property type.
     * Byte and Short widen into the long overload, and Float and BigDecimal use the double one.
     * For example, a stored Integer 300 set into a byte property becomes (byte) 300 = 44.
     */
    public static Object decodeField(Class<?> pojoClazz, String pojoField, Class<?> clazz, Comparable value) {
        if (clazz == null) {
            throw new IllegalArgumentException();
        }
        if (value == null) {
            return null;
        }
        // int
        if (value instanceof Integer) {
            return convert(clazz, (Integer) value);
        }
        // long
        if (value instanceof Long) {
            return convert(clazz, (Long) value);
        }
        // String
        if (value instanceof String) {
            return convert(pojoClazz, pojoField, clazz, (String) value);
        }
        // double (fastjson reads JSON decimals as BigDecimal)
        if (value instanceof Double || value instanceof BigDecimal) {
            return convert(clazz, ((Number) value).doubleValue());
        }
        // byte
        if (value instanceof Byte) {
            return convert(clazz, (Byte) value);
        }
        // boolean
        if (value instanceof Boolean) {
            return convert(clazz, (Boolean) value);
        }
        // short
        if (value instanceof Short) {
            return convert(clazz, (Short) value);
        }
        // float
        if (value instanceof Float) {
            return convert(clazz, (Float) value);
        }
        // Any other stored type, such as Character, is rejected here.
        throw new IllegalArgumentException();
    }

    /**
     * Narrowing casts wrap around, a boolean target is true for any non-zero value, and a target
     * type not listed here yields null.
     */
    private static Object convert(Class<?> clazz, long value) {
        if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
            return (int) value;
        }
        if (Long.class.equals(clazz) || long.class.equals(clazz)) {
            return value;
        }
        if (String.class.equals(clazz)) {
            return String.valueOf(value);
        }
        if (Double.class.equals(clazz) || double.class.equals(clazz)) {
            return (double) value;
        }
        if (Byte.class.equals(clazz) || byte.class.equals(clazz)) {
            return (byte) (int) value;
        }
        if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
            return value != 0;
        }
        if (Short.class.equals(clazz) || short.class.equals(clazz)) {
            return (short) (int) value;
        }
        if (Float.class.equals(clazz) || float.class.equals(clazz)) {
            return (float) value;
        }
        return null;
    }

    /**
     * Casts to int truncate, so 300.7 set into a byte becomes 300 and then 44. NaN casts to 0 and
     * becomes false for a boolean target.
     */
    private static Object convert(Class<?> clazz, double value) {
        if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
            return (int) value;
        }
        if (Long.class.equals(clazz) || long.class.equals(clazz)) {
            return (long) value;
        }
        if (String.class.equals(clazz)) {
            return String.valueOf(value);
        }
        if (Double.class.equals(clazz) || double.class.equals(clazz)) {
            return value;
        }
        if (Byte.class.equals(clazz) || byte.class.equals(clazz)) {
            return (byte) (int) value;
        }
        if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
            return !Double.isNaN(value) && value != 0;
        }
        if (Short.class.equals(clazz) || short.class.equals(clazz)) {
            return (short) (int) value;
        }
        if (Float.class.equals(clazz) || float.class.equals(clazz)) {
            return (float) value;
        }
        return null;
    }

    /**
     * true maps to 1 and false to 0 for numeric targets; a String target gets "true" or "false".
     */
    private static Object convert(Class<?> clazz, boolean value) {
        int i = value ? 1 : 0;
        if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
            return i;
        }
        if (Long.class.equals(clazz) || long.class.equals(clazz)) {
            return (long) i;
        }
        if (String.class.equals(clazz)) {
            return String.valueOf(value);
        }
        if (Double.class.equals(clazz) || double.class.equals(clazz)) {
            return (double) i;
        }
        if (Byte.class.equals(clazz) || byte.class.equals(clazz)) {
            return (byte) i;
        }
        if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
            return value;
        }
        if (Short.class.equals(clazz) || short.class.equals(clazz)) {
            return (short) i;
        }
        if (Float.class.equals(clazz) || float.class.equals(clazz)) {
            return (float) i;
        }
        return null;
    }

    /**
     * Parse failures fall back to a default instead of throwing: "abc" gives 0 for integer types
     * and NaN for double or float. Boolean.valueOf yields true only for "true" in any letter case.
     * Invalid Base64 gives an empty array.
     */
    private static Object convert(Class<?> pojoClazz, String pojoField, Class<?> clazz, String value) {
        if (Integer.class.equals(clazz) || int.class.equals(clazz)) {
            try {return Integer.valueOf(value);} catch (NumberFormatException e) {return 0;}
        }
        if (Long.class.equals(clazz) || long.class.equals(clazz)) {
            try {return Long.valueOf(value);} catch (NumberFormatException e) {return 0L;}
        }
        if (String.class.equals(clazz)) {
            return value;
        }
        if (Double.class.equals(clazz) || double.class.equals(clazz)) {
            try {return Double.valueOf(value);} catch (NumberFormatException e) {return Double.NaN;}
        }
        if (Byte.class.equals(clazz) || byte.class.equals(clazz)) {
            try {return Byte.valueOf(value);} catch (NumberFormatException e) {return (byte) 0;}
        }
        if (Boolean.class.equals(clazz) || boolean.class.equals(clazz)) {
            try {return Boolean.valueOf(value);} catch (Exception e) {return false;}
        }
        if (Short.class.equals(clazz) || short.class.equals(clazz)) {
            try {return Short.valueOf(value);} catch (NumberFormatException e) {return (short) 0;}
        }
        if (Float.class.equals(clazz) || float.class.equals(clazz)) {
            try {return Float.valueOf(value);} catch (NumberFormatException e) {return Float.NaN;}
        }
        if (byte[].class.equals(clazz)) {
            try {
                return Base64.getDecoder().decode(value);
            } catch (IllegalArgumentException e) {
                return new byte[]{};
            }
        }
        // Other targets are parsed from the JSON text that encodeField wrote. Using the field's
        // generic type lets a List<Foo> property come back with Foo elements.
        try {
            // The JSON target type comes from a field with the property's name, declared on
            // pojoClazz or one of its superclasses. If no such field exists, the property decodes
            // to null.
            return JSON.parseObject(value, findField(pojoClazz, pojoField).getGenericType());
        } catch (JSONException | NoSuchFieldException e) {
            e.printStackTrace();
            return null; // ignore this field
        }
    }

    /**
     * Walks from clazz up through its superclasses, so the nearest declaration wins; interfaces
     * are not searched.
     */
    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

}
