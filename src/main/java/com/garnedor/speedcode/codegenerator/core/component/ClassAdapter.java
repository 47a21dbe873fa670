package com.garnedor.speedcode.codegenerator.core.component;

import com.alibaba.fastjson.JSONObject;

/**
 * <p>
 * JSON 到组件对象的转换
 * </p>
 */
public class ClassAdapter {

    private ClassAdapter() {
    }

    /**
     * <p>
     * 功能描述：把 JSON 的字段映射到指定类的新对象上
     * </p>
     *
     * @param jsonObject JSON
     * @param className  类名
     * @return 对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T jsonObjectToBean(JSONObject jsonObject, String className) {
        try {
            return (T) jsonObject.toJavaObject(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(className, e);
        }
    }
}
