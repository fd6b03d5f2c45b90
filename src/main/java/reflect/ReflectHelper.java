/*
 * Looks up a field or method by name, starting at an object's runtime class and walking up its
 * superclasses, and makes the match accessible so that callers can read, write or invoke members
 * that are not public.
 */
package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectHelper {

    /**
     * Tries getDeclaredField on each class from the runtime class up to Object. The first class
     * that declares the name wins, so a subclass field hides a superclass field with the same
     * name.
     */
    public static Field findField(Object obj, String fieldName) throws NoSuchFieldException {
        Class<?> cls = obj.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException ignored) {
                // try superclass
            }
            cls = cls.getSuperclass();
        }
        throw new NoSuchFieldException("Field " + fieldName + " not found in " + obj.getClass());
    }

    /**
     * The parameter types must match the declaration exactly, because getDeclaredMethod does no
     * widening or boxing.
     */
    public static Method findMethod(Object obj, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> cls = obj.getClass();
        while (cls != null) {
            try {
                Method method = cls.getDeclaredMethod(methodName, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException ignored) {
                // try superclass
            }
            cls = cls.getSuperclass();
        }
        throw new NoSuchMethodException("Method " + methodName + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + obj.getClass());
    }

}
