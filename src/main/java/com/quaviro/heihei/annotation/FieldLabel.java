/*
 * Runtime-retained annotation for fields that carries a single label string, empty unless given,
 * for lookup through reflection.
 */
package com.quaviro.heihei.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldLabel {
    String label() default "";
}
