// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry here serves: register()
// collects an object's @Subscriber methods (its own and its superclasses', private ones too),
// post() hands an event to every subscriber whose tag matches and whose parameter type accepts it,
// on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {

	public static final String DEFAULT_TAG = "default_tag";

	private static final EventBus sDefault = new EventBus();

	private final List<Subscription> mSubscriptions = new CopyOnWriteArrayList<Subscription>();
	private Handler mMainHandler;

	public static EventBus getDefault() {
		return sDefault;
	}

	public synchronized void register(Object subscriber) {
		for (Subscription s : mSubscriptions) {
			if (s.subscriber == subscriber) {
				return; // already registered
			}
		}
		List<Method> found = new ArrayList<Method>();
		for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c.getName()); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				Subscriber annotation = m.getAnnotation(Subscriber.class);
				if (annotation == null || m.getParameterTypes().length != 1 || isOverridden(m, found)) {
					continue;
				}
				m.setAccessible(true);
				found.add(m);
				mSubscriptions.add(new Subscription(subscriber, m, annotation.tag()));
			}
		}
	}

	public synchronized void unregister(Object subscriber) {
		for (Subscription s : mSubscriptions) {
			if (s.subscriber == subscriber) {
				mSubscriptions.remove(s);
			}
		}
	}

	public void post(Object event) {
		post(event, DEFAULT_TAG);
	}

	public void post(Object event, String tag) {
		final List<Subscription> targets = new ArrayList<Subscription>();
		for (Subscription s : mSubscriptions) {
			if (s.tag.equals(tag) && s.method.getParameterTypes()[0].isInstance(event)) {
				targets.add(s);
			}
		}
		if (targets.isEmpty()) {
			return;
		}
		final Object e = event;
		// This stub delivers every event on the main thread, whatever the subscriber asks for.
		// AndroidEventBus instead lets each @Subscriber choose its thread mode, with the main
		// thread as the default.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			deliver(targets, e);
		} else {
			mainHandler().post(new Runnable() {
				@Override
				public void run() {
					deliver(targets, e);
				}
			});
		}
	}

	private void deliver(List<Subscription> targets, Object event) {
		for (Subscription s : targets) {
			// A subscriber unregistered by an earlier handler gets nothing more.
			if (!mSubscriptions.contains(s)) {
				continue;
			}
			try {
				s.method.invoke(s.subscriber, event);
			} catch (InvocationTargetException ex) {
				Throwable cause = ex.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	private synchronized Handler mainHandler() {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		return mMainHandler;
	}

	private static boolean isFrameworkClass(String name) {
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	/** A superclass method that a subclass method already found overrides is not added twice. */
	private static boolean isOverridden(Method m, List<Method> found) {
		if (Modifier.isPrivate(m.getModifiers())) {
			return false;
		}
		for (Method f : found) {
			if (!Modifier.isPrivate(f.getModifiers()) && f.getName().equals(m.getName())
					&& f.getParameterTypes()[0] == m.getParameterTypes()[0]) {
				return true;
			}
		}
		return false;
	}

	private static final class Subscription {
		final Object subscriber;
		final Method method;
		final String tag;

		Subscription(Object subscriber, Method method, String tag) {
			this.subscriber = subscriber;
			this.method = method;
			this.tag = tag;
		}
	}
}
