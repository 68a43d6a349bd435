/*
 * Reflection helpers keyed by class name: each loads the class with Class.forName, finds a
 * declared constructor or method by exact parameter types and makes it accessible before calling
 * it.
 */
package com.hs.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Creates objects and calls static methods by class name. Constructors need not be public.
 */
public class Reflector {
    public static Object createInstanceOfClassByClazzName(String clazzName, Object[] args, Class<?>... types) throws Exception {
        // getDeclaredConstructor searches only this class, not superclasses; a types mismatch
        // throws NoSuchMethodException to the caller.
        Constructor<?> constructor = Class.forName(clazzName).getDeclaredConstructor(types);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    public static boolean hasNecessaryClazz(String clazzName) {
        try {
            Class.forName(clazzName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static Object invokeStaticMethodByClazzName(String clazzName, String methodName, Class<?>[] types, Object[] args) throws Exception {
        // Null types or args mean a no-argument method.
        Method method = Class.forName(clazzName).getDeclaredMethod(methodName, types == null ? new Class<?>[0] : types);
        method.setAccessible(true);
        return method.invoke(null, args == null ? new Object[0] : args);
    }
}
