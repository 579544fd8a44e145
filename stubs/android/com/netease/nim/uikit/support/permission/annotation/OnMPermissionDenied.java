// Stand-in for the NetEase UIKit's @OnMPermissionDenied: marks the activity method MPermission calls
// when a permission of the request is denied and may be asked for again; value() is the request code.
package com.netease.nim.uikit.support.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionDenied {
    int value();
}
