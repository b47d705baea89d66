/*
 * Stand-in for LiteOrm's AssignType (com.litesuits.orm), which no registry serves: how the
 * LiteOrm stand-in gets a model's primary key.
 */
package com.litesuits.orm.db.enums;

/**
 * 主键赋值方式
 */
public enum AssignType {
    /**
     * The model's own key field value is the row id; saving again with the same id replaces the row.
     */
    BY_MYSELF,
    /**
     * SQLite assigns the row id on save, and it is written back to the key field.
     */
    AUTO_INCREMENT
}
