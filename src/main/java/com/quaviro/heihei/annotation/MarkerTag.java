/*
 * Runtime-retained annotation with no elements for methods and fields, so code can only test for
 * its presence through reflection.
 */
package com.quaviro.heihei.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface MarkerTag {
}
