/*
 * Event annotation for methods, kept at runtime and tagged with EventBase; its value lists the int
 * ids it applies to.
 */
package com.evladex.ding.dong.tuoguan.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnProgressChanged {
    int[] value();
}
