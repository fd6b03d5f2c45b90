/*
 * Reads and writes a declared field of a given class on an object; a missing field or a failed
 * access reads as null and writes nothing.
 */
package reflection;

import java.lang.reflect.Field;

public class ReflectionHelper {
    public static Object getField(Class<?> owner, Object target, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setField(Class<?> owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception ignored) {
        }
    }
}
