/*
 * Wraps a class or an object so its constructors, methods and fields can be reached by name, and
 * wraps each result again so calls chain. Every lookup uses the same scheme. The arguments are
 * reduced to their runtime classes, with null becoming the NULL marker. An exact signature is
 * tried first; otherwise the first candidate whose parameters accept those classes after boxing is
 * taken. Whether type and object are the same reference decides reach: a wrapper built from a
 * Class passes isClass() and reaches only static members.
 */
package com.quadania.mobileappsdk.utils;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Small fluent reflection helper. {@code reflect(...)} wraps a class (by name or by Class) or an
 * object; {@code method(...)} calls a method on it and wraps the result, {@code field(...)} reads
 * or writes a field, {@code newInstance(...)} calls a constructor and {@code get()} unwraps.
 * <p>
 * When a class is wrapped, only its static members are looked up (public ones, inherited ones
 * included, then declared ones up the class chain). Every failure - class, method, field or
 * constructor missing, or the call itself throwing - is reported as a {@link ReflectException}.
 * A call to a void method wraps the receiver again, so calls can be chained.
 */
public class ReflectUtils {

    private final Class<?> type;
    /**
     * The receiver for instance calls and field reads. It is the very same reference as type only
     * when a class is wrapped, which isClass() relies on.
     */
    private final Object object;

    private ReflectUtils(final Class<?> type) {
        this(type, type);
    }

    private ReflectUtils(final Class<?> type, final Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(final String className) throws ReflectException {
        return reflect(forName(className));
    }

    public static ReflectUtils reflect(final Class<?> clazz) throws ReflectException {
        return new ReflectUtils(clazz);
    }

    private static ReflectUtils reflect(final Object object) throws ReflectException {
        // A null value is wrapped with type Object.class, so later lookups search Object only.
        // Each value returned by a constructor, method or field comes through this overload, so a
        // returned Class is wrapped as an instance of java.lang.Class, not as a class wrapper.
        return new ReflectUtils(object == null ? Object.class : object.getClass(), object);
    }

    private static Class<?> forName(final String className) {
        if (className == null) {
            throw new ReflectException("class name is null");
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            // LinkageError: the class is there but something it needs is not
            throw new ReflectException(e);
        }
    }

    /** True when this wraps a class itself, so that only static members apply. */
    private boolean isClass() {
        return object == type;
    }

    ///////////////////////////////////////////////////////////////////////////
    // newInstance
    ///////////////////////////////////////////////////////////////////////////

    public ReflectUtils newInstance(final Object... args) {
        // A lone null passed as the varargs arrives as a null array and is read as one null
        // argument, the same as newInstance((Object) null).
        final Object[] realArgs = args == null ? new Object[]{null} : args;
        final Class<?>[] types = getArgsType(realArgs);
        Constructor<?> found = null;
        try {
            // getDeclaredConstructor needs the exact runtime classes, so it fails for a NULL
            // marker, a boxed value meant for a primitive parameter, or a subclass of a declared
            // type. The loop then takes the first declared constructor that match() accepts.
            found = type.getDeclaredConstructor(types);
        } catch (NoSuchMethodException e) {
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (match(constructor.getParameterTypes(), types)) {
                    found = constructor;
                    break;
                }
            }
        }
        if (found == null) {
            throw new ReflectException("no constructor of " + type.getName() + " for the given arguments");
        }
        try {
            accessible(found);
            // The new instance is wrapped as an object, so its instance members become usable. An
            // exception thrown by the constructor body arrives wrapped in
            // InvocationTargetException and becomes ReflectException.
            return reflect(found.newInstance(realArgs));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // field
    ///////////////////////////////////////////////////////////////////////////

    public ReflectUtils field(final String name) {
        try {
            // A missing field throws ReflectException straight from getField; only access failures
            // are wrapped here. Field.get ignores the object argument for a static field.
            Field field = getField(name);
            return reflect(field.get(object));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public ReflectUtils field(final String name, final Object value) {
        try {
            Field field = getField(name);
            field.set(object, value);
            // Returns this wrapper, not the field value, so further calls keep the same target.
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Field getField(final String name) {
        Class<?> t = type;
        try {
            // getField sees public fields, inherited and interface ones included. For a class
            // wrapper a public instance field is skipped, and the search goes on to declared
            // fields.
            Field field = t.getField(name);
            if (usable(field)) {
                return accessible(field);
            }
        } catch (NoSuchFieldException ignored) {
        }
        // Declared fields of each class up to Object are tried, so private fields of superclasses
        // are found too. The first usable one wins, so a subclass field hides a superclass field
        // of the same name.
        do {
            try {
                Field field = t.getDeclaredField(name);
                if (usable(field)) {
                    return accessible(field);
                }
            } catch (NoSuchFieldException ignored) {
            }
            t = t.getSuperclass();
        } while (t != null);
        throw new ReflectException("no field " + name + " in " + type.getName());
    }

    ///////////////////////////////////////////////////////////////////////////
    // method
    ///////////////////////////////////////////////////////////////////////////

    public ReflectUtils method(final String name, final Object... args) throws ReflectException {
        final Object[] realArgs = args == null ? new Object[]{null} : args;
        final Class<?>[] types = getArgsType(realArgs);
        Method method;
        try {
            // Exact signatures are tried before assignable ones, so an overload whose parameter
            // types equal the argument classes wins over any wider one.
            method = exactMethod(name, types);
            if (method == null) {
                method = similarMethod(name, types);
            }
        } catch (LinkageError e) {
            // a method signature names a class that is not there
            throw new ReflectException(e);
        }
        if (method == null) {
            throw new ReflectException("no method " + name + " in " + type.getName()
                    + (isClass() ? " (static)" : "") + " for the given arguments");
        }
        try {
            accessible(method);
            // Method.invoke ignores the receiver of a static method, so a static method found
            // through an object wrapper runs the same as through a class wrapper.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : object;
            // A void method returns this wrapper, so calls chain on the same receiver. Otherwise
            // the return value, boxed for primitives, is wrapped; a null return gives a wrapper of
            // null.
            if (method.getReturnType() == void.class) {
                method.invoke(target, realArgs);
                return this;
            }
            return reflect(method.invoke(target, realArgs));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private Method exactMethod(final String name, final Class<?>[] types) {
        Class<?> t = type;
        try {
            Method method = t.getMethod(name, types);
            if (usable(method)) {
                return method;
            }
        } catch (NoSuchMethodException ignored) {
        }
        do {
            try {
                Method method = t.getDeclaredMethod(name, types);
                if (usable(method)) {
                    return method;
                }
            } catch (NoSuchMethodException ignored) {
            }
            t = t.getSuperclass();
        } while (t != null);
        return null;
    }

    /**
     * Runs when no exact signature exists. For example, method("setX", 5) for a declared setX(int)
     * has argument class Integer, so exactMethod fails, and here wrapper(int) = Integer accepts
     * Integer. Public methods come first, then declared ones from type up to Object. Among several
     * matching overloads the first in this list wins, and reflection gives no fixed order within a
     * class.
     */
    private Method similarMethod(final String name, final Class<?>[] types) {
        List<Method> candidates = new ArrayList<>();
        for (Method method : type.getMethods()) {
            candidates.add(method);
        }
        Class<?> t = type;
        do {
            for (Method method : t.getDeclaredMethods()) {
                candidates.add(method);
            }
            t = t.getSuperclass();
        } while (t != null);
        for (Method method : candidates) {
            if (method.getName().equals(name) && usable(method)
                    && match(method.getParameterTypes(), types)) {
                return method;
            }
        }
        return null;
    }

    /** A wrapped class only reaches static members; a wrapped object reaches all of them. */
    private boolean usable(final Member member) {
        return !isClass() || Modifier.isStatic(member.getModifiers());
    }

    private static boolean match(final Class<?>[] declaredTypes, final Class<?>[] actualTypes) {
        // Counts must be equal, so a varargs method matches only when the caller passes the array
        // itself as one argument.
        if (declaredTypes.length != actualTypes.length) {
            return false;
        }
        for (int i = 0; i < actualTypes.length; i++) {
            // A null argument fits any reference parameter but cannot be unboxed into a primitive
            // one.
            if (actualTypes[i] == NULL.class) {
                if (declaredTypes[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            // Both sides are boxed, so an int parameter accepts an Integer argument. There is no
            // widening: a long parameter rejects an Integer, because Long is not assignable from
            // Integer.
            if (!wrapper(declaredTypes[i]).isAssignableFrom(wrapper(actualTypes[i]))) {
                return false;
            }
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // helpers
    ///////////////////////////////////////////////////////////////////////////

    private static <T extends AccessibleObject> T accessible(final T accessible) {
        if (accessible != null && !accessible.isAccessible()) {
            try {
                accessible.setAccessible(true);
            } catch (RuntimeException ignored) {
                // public members of classes that refuse deep access are still callable
            }
        }
        return accessible;
    }

    private static Class<?>[] getArgsType(final Object... args) {
        Class<?>[] result = new Class[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            // Runtime classes are used, so a primitive argument shows up as its boxed class and is
            // matched to primitive parameters only through wrapper().
            result[i] = value == null ? NULL.class : value.getClass();
        }
        return result;
    }

    private static Class<?> wrapper(final Class<?> type) {
        if (type == null) {
            return null;
        } else if (type.isPrimitive()) {
            if (boolean.class == type) {
                return Boolean.class;
            } else if (int.class == type) {
                return Integer.class;
            } else if (long.class == type) {
                return Long.class;
            } else if (short.class == type) {
                return Short.class;
            } else if (byte.class == type) {
                return Byte.class;
            } else if (double.class == type) {
                return Double.class;
            } else if (float.class == type) {
                return Float.class;
            } else if (char.class == type) {
                return Character.class;
            } else if (void.class == type) {
                return Void.class;
            }
        }
        return type;
    }

    /** The wrapped value: the object, or the class itself when a class is wrapped. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        // The cast is unchecked; a wrong T fails with ClassCastException only where the caller
        // uses the result.
        return (T) object;
    }

    /** Marks a null argument, which matches any non-primitive parameter. */
    private static class NULL {
    }

    public static class ReflectException extends RuntimeException {

        private static final long serialVersionUID = 858774075258496016L;

        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
