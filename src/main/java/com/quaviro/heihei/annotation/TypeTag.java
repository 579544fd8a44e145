/*
 * Runtime-retained annotation for type declarations, holding one description string that is empty
 * when not given.
 */
package com.quaviro.heihei.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TypeTag {

    String description() default "";
}
