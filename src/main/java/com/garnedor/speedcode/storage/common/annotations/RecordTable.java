package com.garnedor.speedcode.storage.common.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RecordTable 主要用于数据表(记录)的实体类标注(注解)，表示对应的数据表名
 */
@Target({ElementType.ANNOTATION_TYPE, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RecordTable {
    /**
     * 数据表名
     * @return 数据表名
     */
    String value() default "";
}
