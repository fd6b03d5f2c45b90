/*
 * Runtime class annotation whose non-empty value replaces the simple class name as table name;
 * also holds primary key names and an auto-increment flag.
 */
package com.cyvenor.diana.provider.db.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据表别名
 */
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface Table {
    String value() default "";

    String[] primaryKeys() default {};

    boolean autoIncrement() default false;
}
