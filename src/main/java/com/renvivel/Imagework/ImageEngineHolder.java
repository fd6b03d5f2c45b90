/*
 * Lazily creates one ImageEngine by reflection from a configurable class, defaulting to
 * DefaultImageEngine, and caches it only through a weak reference.
 */
package com.renvivel.Imagework;

import java.lang.ref.WeakReference;

public class ImageEngineHolder {

    private static Class<? extends ImageEngine> implClass;
    private static WeakReference<ImageEngine> instanceRef;

    public static void useDefaultImpl() {
        if (implClass == null) {
            implClass = DefaultImageEngine.class;
        }
    }

    public static Class<? extends ImageEngine> getImplClass() {
        if (implClass == null) {
            useDefaultImpl();
        }
        return implClass;
    }

    /**
     * Because the cache is weak, the engine can be collected and a new instance built on a later
     * call. Any reflection failure, such as a missing public no-arg constructor, makes this return
     * null.
     */
    public static ImageEngine getInstance() {
        try {
            if (instanceRef == null) {
                ImageEngine instance = getImplClass().newInstance();
                instanceRef =new WeakReference<>(instance);
                return instance;
            }
            ImageEngine engine = instanceRef.get();
            if (engine == null && getImplClass() != null) {
                engine = getImplClass().newInstance();
                instanceRef =new WeakReference<>(engine);
            }
            return engine;
        } catch (Exception e) {
            return null;
        }
    }
}
