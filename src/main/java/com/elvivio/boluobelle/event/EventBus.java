/*
 * Keeps one static list of subscriber objects and delivers each posted event to them by
 * reflection. It scans the methods of every target on each post rather than caching them. register
 * and unregister lock the list itself, and post copies the list under that lock before
 * dispatching.
 */
package com.elvivio.boluobelle.event;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one event bus: getInstance() and getDefault() give the same shared bus, and
 * BusProvider, AppEventBus, EventCenter, EventDispatcher and bus.AppBus are names for it. A
 * registered object receives, on the posting thread, every posted event its public one-argument
 * methods marked @com.squareup.otto.Subscribe or @com.bus.annotation.Subscribe
 * accept.
 */
public class EventBus {

    private static final EventBus BUS = new EventBus();

    /**
     * Static, so every instance, including a subclass built through the protected constructor,
     * shares this one list. Entries stay strongly referenced until unregister removes them.
     */
    private static final List<Object> SUBSCRIBERS = new ArrayList<>();

    protected EventBus() {
    }

    public static EventBus getInstance() {
        return BUS;
    }

    public static EventBus getDefault() {
        return BUS;
    }

    /**
     * contains uses equals, so registering the same object twice keeps one entry and it gets each
     * event once. The subscriber must not be null, since post calls getClass on every entry.
     */
    public void register(Object subscriber) {
        synchronized (SUBSCRIBERS) {
            if (!SUBSCRIBERS.contains(subscriber)) {
                SUBSCRIBERS.add(subscriber);
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (SUBSCRIBERS) {
            SUBSCRIBERS.remove(subscriber);
        }
    }

    /**
     * Because post works on a copy, a handler that registers or unregisters during delivery
     * changes only later posts. A handler whose parameter is a supertype also receives the event.
     * Posting null reaches nobody, since isInstance(null) is false. An exception from one handler
     * ends delivery to all later ones.
     */
    public void post(Object event) {
        Object[] targets;
        synchronized (SUBSCRIBERS) {
            targets = SUBSCRIBERS.toArray();
        }
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                if (method.getParameterTypes().length == 1 && isHandler(method)
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException("Could not dispatch event " + event.getClass() + " to " + method, e.getCause());
                    }
                }
            }
        }
    }

    /**
     * Only these two exact annotation types count; any other annotation on the method is ignored.
     */
    private static boolean isHandler(Method method) {
        for (Annotation annotation : method.getAnnotations()) {
            Class<?> type = annotation.annotationType();
            if (type == com.squareup.otto.Subscribe.class
                    || type == com.bus.annotation.Subscribe.class) {
                return true;
            }
        }
        return false;
    }
}
