package com.evladex.ding.dong.tuoguan.lib.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View injector: after setContentView (or, for a fragment, on its inflated root view), sets every
 * @ViewInject field to the view of its id and binds every @OnClick method as the click listener of
 * the views of its ids. Fields and methods of the handler's own classes are handled, from the
 * topmost app superclass down, so a subclass's binding wins. The annotated Method object itself is
 * invoked (methods are never looked up by name). An id whose view is missing is skipped.
 */
public class XZView {

    public static void inject(Activity activity) {
        inject(activity, new Finder(activity));
    }

    /** Binds handler's (e.g. a fragment's) fields and methods to the views under root. */
    public static void inject(Object handler, View root) {
        inject(handler, new Finder(root));
    }

    private static void inject(Object handler, Finder finder) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
            classes.add(cls);
        }
        Collections.reverse(classes);
        for (Class<?> cls : classes) {
            injectFields(handler, cls, finder);
            for (Method method : cls.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick != null) {
                    method.setAccessible(true);
                    bindClick(handler, finder, onClick, method);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectFields(Object handler, Class<?> cls, Finder finder) {
        for (Field field : cls.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = finder.findViewById(inject.value());
            if (view == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("@ViewInject " + cls.getName() + "." + field.getName()
                        + ": view " + inject.value() + " is a " + view.getClass().getName(), e);
            }
        }
    }

    private static void bindClick(Object handler, Finder finder, OnClick onClick, Method method) {
        for (int id : onClick.value()) {
            View view = finder.findViewById(id);
            if (view != null) {
                view.setOnClickListener(new ClickListener(handler, method));
            }
        }
    }

    private static class ClickListener implements View.OnClickListener {
        final Object handler;
        final Method method;

        ClickListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(handler, v);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
