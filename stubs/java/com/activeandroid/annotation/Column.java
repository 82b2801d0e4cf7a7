/*
 * Stand-in for ActiveAndroid (not served by any registry): @Column marks a model field stored in its
 * table; the column is named after the field unless a name is given.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";

    boolean index() default false;

    boolean notNull() default false;

    boolean unique() default false;
}
