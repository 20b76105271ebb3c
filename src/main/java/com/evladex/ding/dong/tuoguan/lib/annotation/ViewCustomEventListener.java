/*
 * Single-method contract that receives a view object, a Finder, the annotation instance and the
 * annotated Method.
 */
package com.evladex.ding.dong.tuoguan.lib.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * 自定义 view 监听器注入
 */
public interface ViewCustomEventListener {
    public void setEventListener(Object view, Finder finder, Annotation info, Method method);
}
