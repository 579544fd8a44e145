// Stand-in for the NetEase UIKit's @OnMPermissionNeverAskAgain: marks the activity method MPermission calls
// when a permission of the request is denied with "don't ask again"; value() is the request code.
package com.netease.nim.uikit.support.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnMPermissionNeverAskAgain {
    int value();
}
