/*
 * Kept at runtime so it can be read by reflection from an entity class.
 */
package com.ro.lib.data.crud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an entity for the CRUD screen, which lives outside this library.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Crud {

    /**
     * Required; deletion can be turned off with delete = false.
     */
    String name();

    boolean delete() default true;
}
