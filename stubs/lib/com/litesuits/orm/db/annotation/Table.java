/*
 * Stand-in for LiteOrm's @Table (com.litesuits.orm), which no registry serves: names the SQLite
 * table a model class is kept in by the LiteOrm stand-in.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
