/*
 * Runtime field annotation naming a field's SQL column; an empty value falls back to the field
 * name. It also carries primary-key and auto-increment flags.
 */
package com.cyvenor.diana.provider.db.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * java属性与sql字段映射
 */
@Target(value = ElementType.FIELD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface TableField {
    String value(); //sql字段
    boolean primaryKey() default false; //是否是主键
    boolean autoIncrement() default false;  //如果是主键，是否需要添加自增字段约束
}
