package com.evladex.ding.dong.tuoguan.lib.annotation;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View injector: after setContentView (or, for a fragment, on its inflated root view), sets every
 * @ViewInject field to the view of its id and binds every method carrying an @EventBase annotation
 * (OnClick, OnLongClick, ...) as the listener of the views of its ids. Fields and methods of the
 * handler's own classes are handled, from the topmost app superclass down, so a subclass's binding
 * wins. The annotated Method object itself is invoked (methods are never looked up by name). An id
 * whose view is missing is skipped.
 */
public class XZView {

    private static final Map<Class<? extends Annotation>, ViewCustomEventListener> customListeners =
            new HashMap<Class<? extends Annotation>, ViewCustomEventListener>();

    /** Lets an annotation type that XZView does not know be bound by the given listener. */
    public static void registerCustomAnnotation(Class<? extends Annotation> type, ViewCustomEventListener listener) {
        customListeners.put(type, listener);
    }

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
        // One merged listener per view for the annotations that share a listener interface.
        Map<View, ItemSelectedListener> itemSelected = new HashMap<View, ItemSelectedListener>();
        Map<View, SeekBarListener> seekBar = new HashMap<View, SeekBarListener>();
        for (Class<?> cls : classes) {
            injectFields(handler, cls, finder);
            for (Method method : cls.getDeclaredMethods()) {
                for (Annotation ann : method.getDeclaredAnnotations()) {
                    ViewCustomEventListener custom = customListeners.get(ann.annotationType());
                    if (custom != null) {
                        custom.setEventListener(handler, finder, ann, method);
                    } else if (ann.annotationType().isAnnotationPresent(EventBase.class)) {
                        method.setAccessible(true);
                        bindEvent(handler, finder, ann, method, itemSelected, seekBar);
                    }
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

    private static void bindEvent(Object handler, Finder finder, Annotation ann, Method method,
                                  Map<View, ItemSelectedListener> itemSelected, Map<View, SeekBarListener> seekBar) {
        if (ann instanceof OnPreferenceChange) {
            for (String key : ((OnPreferenceChange) ann).value()) {
                Preference preference = finder.findPreference(key);
                if (preference != null) {
                    preference.setOnPreferenceChangeListener(new PreferenceChangeListener(handler, method));
                }
            }
            return;
        }
        for (int id : ids(ann)) {
            View view = finder.findViewById(id);
            if (view == null) {
                continue;
            }
            if (ann instanceof OnClick) {
                view.setOnClickListener(new ClickListener(handler, method));
            } else if (ann instanceof OnLongClick) {
                view.setOnLongClickListener(new LongClickListener(handler, method));
            } else if (ann instanceof OnItemClick) {
                ((AdapterView<?>) view).setOnItemClickListener(new ItemClickListener(handler, method));
            } else if (ann instanceof OnItemLongClick) {
                ((AdapterView<?>) view).setOnItemLongClickListener(new ItemLongClickListener(handler, method));
            } else if (ann instanceof OnItemSelected || ann instanceof OnNothingSelected) {
                ItemSelectedListener listener = itemSelected.get(view);
                if (listener == null) {
                    listener = new ItemSelectedListener(handler);
                    itemSelected.put(view, listener);
                    ((AdapterView<?>) view).setOnItemSelectedListener(listener);
                }
                if (ann instanceof OnItemSelected) {
                    listener.selected = method;
                } else {
                    listener.nothingSelected = method;
                }
            } else if (ann instanceof OnCheckedChange) {
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).setOnCheckedChangeListener(new RadioCheckedListener(handler, method));
                } else {
                    ((CompoundButton) view).setOnCheckedChangeListener(new ButtonCheckedListener(handler, method));
                }
            } else if (ann instanceof OnProgressChanged || ann instanceof OnStartTrackingTouch
                    || ann instanceof OnStopTrackingTouch) {
                SeekBarListener listener = seekBar.get(view);
                if (listener == null) {
                    listener = new SeekBarListener(handler);
                    seekBar.put(view, listener);
                    ((SeekBar) view).setOnSeekBarChangeListener(listener);
                }
                if (ann instanceof OnProgressChanged) {
                    listener.progressChanged = method;
                } else if (ann instanceof OnStartTrackingTouch) {
                    listener.startTracking = method;
                } else {
                    listener.stopTracking = method;
                }
            } else if (ann instanceof OnScrollChanged) {
                ((AbsListView) view).setOnScrollListener(new ScrollListener(handler, method));
            } else if (ann instanceof OnTabChange) {
                ((TabHost) view).setOnTabChangedListener(new TabChangeListener(handler, method));
            }
        }
    }

    /** The int[] value() of an event annotation */
    private static int[] ids(Annotation ann) {
        try {
            return (int[]) ann.annotationType().getMethod("value").invoke(ann);
        } catch (Exception e) {
            throw new RuntimeException("cannot read value() of " + ann, e);
        }
    }

    private static Object invoke(Object handler, Method method, Object... args) {
        try {
            return method.invoke(handler, args);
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

    /** A boolean callback answers what the method returns, false for a void method. */
    private static boolean invokeBoolean(Object handler, Method method, Object... args) {
        Object result = invoke(handler, method, args);
        return result instanceof Boolean && (Boolean) result;
    }

    private abstract static class Bound {
        final Object handler;
        final Method method;

        Bound(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }
    }

    private static class ClickListener extends Bound implements View.OnClickListener {
        ClickListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public void onClick(View v) {
            invoke(handler, method, v);
        }
    }

    private static class LongClickListener extends Bound implements View.OnLongClickListener {
        LongClickListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public boolean onLongClick(View v) {
            return invokeBoolean(handler, method, v);
        }
    }

    private static class ItemClickListener extends Bound implements AdapterView.OnItemClickListener {
        ItemClickListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            invoke(handler, method, parent, view, position, id);
        }
    }

    private static class ItemLongClickListener extends Bound implements AdapterView.OnItemLongClickListener {
        ItemLongClickListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return invokeBoolean(handler, method, parent, view, position, id);
        }
    }

    private static class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
        final Object handler;
        Method selected;
        Method nothingSelected;

        ItemSelectedListener(Object handler) {
            this.handler = handler;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (selected != null) {
                invoke(handler, selected, parent, view, position, id);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (nothingSelected != null) {
                invoke(handler, nothingSelected, parent);
            }
        }
    }

    private static class ButtonCheckedListener extends Bound implements CompoundButton.OnCheckedChangeListener {
        ButtonCheckedListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            invoke(handler, method, buttonView, isChecked);
        }
    }

    private static class RadioCheckedListener extends Bound implements RadioGroup.OnCheckedChangeListener {
        RadioCheckedListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            invoke(handler, method, group, checkedId);
        }
    }

    private static class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        final Object handler;
        Method progressChanged;
        Method startTracking;
        Method stopTracking;

        SeekBarListener(Object handler) {
            this.handler = handler;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progressChanged != null) {
                invoke(handler, progressChanged, seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (startTracking != null) {
                invoke(handler, startTracking, seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (stopTracking != null) {
                invoke(handler, stopTracking, seekBar);
            }
        }
    }

    private static class ScrollListener extends Bound implements AbsListView.OnScrollListener {
        ScrollListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            invoke(handler, method, view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private static class TabChangeListener extends Bound implements TabHost.OnTabChangeListener {
        TabChangeListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public void onTabChanged(String tabId) {
            invoke(handler, method, tabId);
        }
    }

    private static class PreferenceChangeListener extends Bound implements Preference.OnPreferenceChangeListener {
        PreferenceChangeListener(Object handler, Method method) {
            super(handler, method);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            return invokeBoolean(handler, method, preference, newValue);
        }
    }
}
