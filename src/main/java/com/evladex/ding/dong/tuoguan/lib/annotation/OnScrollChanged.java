/*
 * Runtime method annotation carrying EventBase, whose int array value reflection can read together
 * with the annotated method.
 */
package com.evladex.ding.dong.tuoguan.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@EventBase
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnScrollChanged {
    int[] value();
}
