/*
 * Kept at runtime for entity fields; only value is required.
 */
package com.ro.lib.data.crud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes how the CRUD screen, which lives outside this library, shows a field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CrudField {

    String value();

    /**
     * list and edit both default to true, so a field shows in both places unless one is turned
     * off.
     */
    boolean list() default true;

    boolean edit() default true;

    /**
     * Defaults to DEFAULT; DEFAULT_PARENT is the only other choice.
     */
    FieldsType type() default FieldsType.DEFAULT;

    enum FieldsType {
        DEFAULT, DEFAULT_PARENT
    }
}
