/*
 * Runtime method annotation tagged with EventBase; unlike the int-id event annotations, its value
 * is an array of strings.
 */
package com.evladex.ding.dong.tuoguan.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnPreferenceChange {
    String[] value();
}
