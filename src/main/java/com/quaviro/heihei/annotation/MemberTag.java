/*
 * Runtime-retained annotation for methods and fields holding an optional name, empty by default,
 * and an enabled flag that stays false unless set.
 */
package com.quaviro.heihei.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface MemberTag {

    String name() default "";

    boolean enabled() default false;
}
