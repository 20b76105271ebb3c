/*
 * Marker meta-annotation kept at runtime and allowed only on annotation types; the On* method
 * annotations carry it so reflection can single them out.
 */
package com.evladex.ding.dong.tuoguan.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface EventBase {
}
