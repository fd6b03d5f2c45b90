/*
 * Resolves service interfaces to lazily created singleton implementations. implClasses maps an
 * interface to the class to instantiate, and instances caches the object created for it.
 * getService checks the cache first, then builds the mapped class through its no-argument
 * constructor and stores the result. Defaults for PermissionSupport and AbstractShortcutImpl are
 * mapped at class load, and register or registerImpl can add or replace mappings.
 */
package com.cyvenor.diana.remote.open;

import androidx.annotation.NonNull;

import com.cyvenor.diana.remote.open.shortcut.AbstractShortcutImpl;
import com.cyvenor.diana.remote.open.shortcut.DefaultShortCutImpl;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.pers.DefaultPermissionSupport;
import com.cyvenor.diana.sdk.utils.pers.PermissionSupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DianaOpenServiceRegistry {
    public static Map<Class<? extends IDianaOpenService>, Class<? extends IDianaOpenService>> implClasses = new ConcurrentHashMap<Class<? extends IDianaOpenService>, Class<? extends IDianaOpenService>>();
    public static Map<Class<? extends IDianaOpenService>, IDianaOpenService> instances = new ConcurrentHashMap<>();

    static {
        implClasses.put(PermissionSupport.class, DefaultPermissionSupport.class);
        implClasses.put(AbstractShortcutImpl.class, DefaultShortCutImpl.class);
    }

    public static <T extends IDianaOpenService> T getService(@NonNull Class<? extends IDianaOpenService> apiType) {
        if (instances.containsKey(apiType)) {
            return (T) instances.get(apiType);
        }
        Class<? extends IDianaOpenService> aClass = implClasses.get(apiType);
        if (aClass != null) {
            try {
                // A failed construction is logged and yields null without being cached, so the
                // next call tries to construct it again.
                T t = (T) aClass.newInstance();
                instances.put(apiType, t);
                return t;
            } catch (Throwable e) {
                System.err.println(e);
                MiniLog.e("DianaService", e.getMessage() + "");
                return null;
            }
        } else {
            return null;
        }
    }

    public static void registerImpl(@NonNull Class<? extends IDianaOpenService> aClass) {
        if (aClass.isInterface()) {
            MiniLog.e("DianaService", "Must register a impl class. not a interface.");
            throw new RuntimeException("Must register a impl class. not a interface.");
        }
        // getInterfaces returns only the interfaces the class declares directly, and the loop
        // stops at the first one extending IDianaOpenService. A class that gets the interface only
        // through a superclass registers nothing.
        Class<?>[] interfaces = aClass.getInterfaces();
        for (Class<?> sup : interfaces) {
            if (IDianaOpenService.class.isAssignableFrom(sup)) {
                Class<IDianaOpenService> interfaceClass = (Class<IDianaOpenService>) sup;
                register(interfaceClass, aClass);
                break;
            }
        }
    }

    public static <T extends IDianaOpenService> void register(@NonNull Class<T> apiInterface, @NonNull Class<? extends T> impl) {
        MiniLog.d("DianaService", String.format("register service, api: %s, impl: %s", apiInterface.getName(), impl.getName()));
        // A later registration replaces the earlier mapping. However, an instance already cached
        // in instances for this interface keeps being returned by getService.
        implClasses.put(apiInterface, impl);
    }

}
