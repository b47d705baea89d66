/*
 * Stand-in for LiteOrm's @PrimaryKey (com.litesuits.orm), which no registry serves: marks the
 * field the LiteOrm stand-in uses as the row id, and says who assigns it.
 */
package com.litesuits.orm.db.annotation;

import com.litesuits.orm.db.enums.AssignType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键（int/long 字段）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();
}
