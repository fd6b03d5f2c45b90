/*
 * Flattens a report entity into a String-to-String map by reflection over the fields its class
 * declares. String fields become entries keyed by field name. Map fields typed with String keys
 * and values are copied entry by entry. Any other field whose current value's class carries
 * ReportNested is flattened by a recursive call and merged in. A ReportPrefix annotation on the
 * object's class, found through findAnnotation, is prepended to every key via capitalize. Later
 * puts overwrite earlier ones, so a duplicate key keeps the last value written.
 */
package com.rallerel.media.report.util;

import com.rallerel.media.report.entity.annotation.ReportNested;
import com.rallerel.media.report.entity.annotation.ReportPrefix;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EntityMapper {
    /**
     * Upper-cases only the first character, e.g. "bid" becomes "Bid"; null and empty input come
     * back unchanged.
     */
    public static String capitalize(String input) {
        if (null != input && input.length() > 0) {
            try {
                char[] chars = input.toCharArray();
                chars[0] = Character.toUpperCase(chars[0]);
                return new String(chars);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return input;
    }

    /**
     * Looks only at the annotations of the object's runtime class and matches them to cls by fully
     * qualified type name rather than by class identity; returns null for a null object or when
     * nothing matches.
     */
    public static Annotation findAnnotation(Object object, Class<?> cls) {
        if (object == null) {
            return null;
        }

        Annotation[] anns = object.getClass().getAnnotations();
        if (anns == null) {
            return null;
        }

        for (Annotation ann : anns) {
            if (ann.annotationType().getName().equals(cls.getName())) {
                return ann;
            }
        }
        return null;
    }

    /**
     * Never throws: a null object or a class-level failure yields the map built so far, and an
     * exception on one field is printed and only that field is skipped while the rest are still
     * mapped.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> toMap(final Object object) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            Field[] fields = object.getClass().getDeclaredFields();
            if (fields == null) {
                return params;
            }

            String extraPrefix = null;
            // The prefix comes from this object's class only; nested objects get their own prefix,
            // if any, from their own class in the recursive call.
            Annotation annotation = findAnnotation(object, ReportPrefix.class);
            if (annotation != null) {
                ReportPrefix report_prefix_annotation = (ReportPrefix) annotation;
                extraPrefix = report_prefix_annotation.value();
            }

            for (Field field : fields) {
                try {
                    if (field != null && (String.class.getName()).equals(field.getType().getName())) {
                        Object value = field.get(object);
                        if (value == null) {
                            // Writes the placeholder back into the entity itself, so mapping
                            // mutates the object and later reads of the field see "none" rather
                            // than null.
                            field.set(object, "none");
                            value = "none";
                        }
                        String key = field.getName();
                        if (extraPrefix != null) {
                            // With prefix "vod" and field "bid" the key becomes "vodBid"; without
                            // a prefix the raw field name is used.
                            key = extraPrefix + capitalize(key);
                        }
                        if (value instanceof String) {
                            params.put(key, (String) value);
                        }

                    } else if (field != null && (Map.class.getName()).equals(field.getType().getName())) {
                        // Only fields declared exactly as java.util.Map reach here, not HashMap or
                        // other subtypes; a null map adds nothing.
                        Object value = field.get(object);
                        if (value == null) {
                            continue;
                        }
                        Type type = field.getGenericType();
                        if (type instanceof ParameterizedType) {
                            Type[] templateTypes = ((ParameterizedType) type).getActualTypeArguments();

                            if (templateTypes != null) {
                                // Every type argument must be exactly String, so a Map<String,
                                // Object> is skipped, and a raw Map already fails the
                                // ParameterizedType check above.
                                boolean match = true;
                                for (Type templateType : templateTypes) {
                                    if (templateType == null || !templateType.equals(String.class)) {
                                        match = false;
                                        break;
                                    }
                                }

                                if (match) {
                                    Map<String, String> tmp = (Map<String, String>) field.get(object);
                                    for (Map.Entry<String, String> entry : tmp.entrySet()) {
                                        String key = entry.getKey();
                                        if (extraPrefix != null) {
                                            key = extraPrefix + capitalize(key);
                                        }
                                        params.put(key, entry.getValue());
                                    }
                                }
                            }
                        }
                    } else {
                        // Reusing annotation does not change the keys, since extraPrefix was
                        // already read; a null field value makes findAnnotation return null, so
                        // nothing is recursed into.
                        annotation = findAnnotation(field.get(object), ReportNested.class);
                        if (annotation != null) {
                            HashMap<String, String> sub = EntityMapper.toMap(field.get(object));
                            if (sub != null) {
                                // Nested entries are merged after those already collected, so a
                                // nested key equal to an outer one replaces it.
                                params.putAll(sub);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return params;
    }
}
