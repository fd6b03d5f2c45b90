/*
 * Puts a chosen directory first in a ClassLoader's native library search by rewriting the loader's
 * private path fields through ReflectHelper. install picks an injector from the SDK level. If that
 * injector fails it logs the Throwable and retries with the injector for the next older layout.
 * Each injector reads the loader's "pathList" object and then changes its native library fields in
 * place. A failure inside the fallback injector is not caught, so it reaches the caller of
 * install.
 */
package reflect;

import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tech.sud.logger.LogUtils;

/**
 * Puts a directory at the front of a {@link ClassLoader}'s native library search path.
 */
public class NativeLibraryLoader {
    /**
     * Does nothing if {@code dir} does not exist.
     *
     * @param loader ClassLoader
     * @param dir    directory to search for native libraries first
     */
    public static void install(ClassLoader loader, File dir)
            throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // A missing directory is skipped quietly instead of being put into the search path.
        if (!dir.exists()) {
            return;
        }

        // The && binds tighter than ||, so this reads as (SDK 25 preview) or (SDK above 25). For
        // example, a released SDK 25 with PREVIEW_SDK_INT 0 takes the else branch, while SDK 26
        // takes the V25 path.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT != 0 || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                PathInjectorV25.inject(loader, dir);
            } catch (Throwable throwable) {
                // Any Throwable is caught here, including reflection errors such as a missing
                // field or method, and the older layout is then tried.
                LogUtils.file("SudLoadLibrary", LogUtils.getErrorInfo(throwable));
                PathInjectorV23.inject(loader, dir);
            }
        } else {
            try {
                PathInjectorV23.inject(loader, dir);
            } catch (Throwable throwable) {
                LogUtils.file("SudLoadLibrary", LogUtils.getErrorInfo(throwable));
                PathInjectorLegacy.inject(loader, dir);
            }
        }
    }

    /**
     * reflect paths to find the native library path vars in {@link ClassLoader}.
     *
     * <p><b>Structure:</b> {@link ClassLoader} -> (Field) "pathList" (type dalvik.system.DexPathList) ->
     * (Field) "nativeLibraryDirectories" (type {@code File[]})
     */
    public static final class PathInjectorLegacy {
        public static void inject(ClassLoader classLoader, File dir)
                throws IllegalAccessException, NoSuchFieldException {
            // The loader's "pathList" is fetched first because both native library fields live on
            // that object rather than on the loader.
            Object dexPathList = ReflectHelper.findField(classLoader, "pathList").get(classLoader);
            Field soDirFiled = ReflectHelper.findField(dexPathList, "nativeLibraryDirectories");
            File[] oldFiles = (File[]) soDirFiled.get(dexPathList);
            // Builds a new array instead of changing the old one, since this layout holds the
            // directories as a fixed-size File[].
            ArrayList<File> dirs = new ArrayList<>(1 + oldFiles.length);
            dirs.add(dir);
            for (File oldFile : oldFiles) {
                // Drops every existing entry equal to dir, so it is listed once. For example, [a,
                // dir, b] becomes [dir, a, b].
                if (!dir.equals(oldFile)) {
                    dirs.add(oldFile);
                }
            }
            soDirFiled.set(dexPathList, dirs.toArray(new File[0]));
        }
    }

    /**
     * reflect paths to find the native library path vars in {@link ClassLoader}.
     *
     * <p><b>Structure:</b> {@link ClassLoader} -> (Field) "pathList" (type dalvik.system.DexPathList) ->
     * (Field) "nativeLibraryDirectories" (type {@code List<File>})
     * -> (Field) "nativeLibraryPathElements" (type {@code Object[]}), rebuilt via
     * {@code makePathElements(List, File, List)}
     */
    public static final class PathInjectorV23 {
        public static void inject(ClassLoader classLoader, File dir)
                throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Object dexPathList = ReflectHelper.findField(classLoader, "pathList").get(classLoader);
            // Field.get returns the list the DexPathList holds, so the removal and insert below
            // change that list in place.
            List<File> nativeLibraryDirectories = (List<File>) ReflectHelper.findField(dexPathList, "nativeLibraryDirectories").get(dexPathList);
            if (nativeLibraryDirectories == null) {
                // When the field is null, a new list is used only to build the elements below and
                // is never written back to the field.
                nativeLibraryDirectories = new ArrayList<>(2);
            }

            for (Iterator<File> i = nativeLibraryDirectories.iterator(); i.hasNext(); ) {
                File directory = i.next();
                if (dir.equals(directory)) {
                    i.remove();
                    // Only the first equal entry is removed, so a second copy already in the list
                    // would stay.
                    break;
                }
            }

            // Moving dir to index 0 makes it the first directory searched. For example, [x, dir]
            // becomes [x] and then [dir, x].
            nativeLibraryDirectories.add(0, dir);
            List<File> systemNativeLibraryDirectories = (List<File>) ReflectHelper.findField(dexPathList, "systemNativeLibraryDirectories").get(dexPathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<>(2);
            }
            // App directories come before system directories, so dir outranks both. With [dir, x]
            // and system [s], the list is [dir, x, s].
            List<File> legacyNativeLibraryDirectories = new ArrayList<>(nativeLibraryDirectories.size() + systemNativeLibraryDirectories.size() + 1);
            legacyNativeLibraryDirectories.addAll(nativeLibraryDirectories);
            legacyNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

            // Calls the three-argument makePathElements, passing null for the File and a new empty
            // list as that signature requires.
            Object[] legacyPathElements = (Object[]) ReflectHelper.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class)
                    .invoke(dexPathList, legacyNativeLibraryDirectories, null, new ArrayList<>());
            // Writes the new elements back into nativeLibraryPathElements. The directory list
            // alone is not enough, because this field is what lookups search according to the
            // structure above.
            ReflectHelper.findField(dexPathList, "nativeLibraryPathElements").set(dexPathList, legacyPathElements);
        }
    }

    /**
     * reflect paths to find the native library path vars in {@link ClassLoader}.
     *
     * <p><b>Structure:</b> {@link ClassLoader} -> (Field) "pathList" (type dalvik.system.DexPathList) ->
     * (Field) "nativeLibraryDirectories" (type {@code List<File>})
     * -> (Field) "nativeLibraryPathElements" (type {@code Object[]}), rebuilt via
     * {@code makePathElements(List)}
     */
    public static final class PathInjectorV25 {
        public static void inject(ClassLoader classLoader, File libPath)
                throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Object dexPathList = ReflectHelper.findField(classLoader, "pathList").get(classLoader);
            List<File> nativeLibraryDirectories = (List<File>) ReflectHelper.findField(dexPathList, "nativeLibraryDirectories").get(dexPathList);
            if (nativeLibraryDirectories == null) {
                nativeLibraryDirectories = new ArrayList<>(2);
            }

            for (Iterator<File> i = nativeLibraryDirectories.iterator(); i.hasNext(); ) {
                File directory = i.next();
                if (libPath.equals(directory)) {
                    i.remove();
                    break;
                }
            }

            nativeLibraryDirectories.add(0, libPath);
            List<File> systemNativeLibraryDirectories = (List<File>) ReflectHelper.findField(dexPathList, "systemNativeLibraryDirectories").get(dexPathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<>(2);
            }

            List<File> allNativeLibraryDirectories = new ArrayList<>(nativeLibraryDirectories.size() + systemNativeLibraryDirectories.size() + 1);
            allNativeLibraryDirectories.addAll(nativeLibraryDirectories);
            allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

            // Differs from the V23 injector only here, where the single-argument
            // makePathElements(List) is used.
            Object[] legacyPathElements = (Object[]) ReflectHelper.findMethod(dexPathList, "makePathElements", List.class).invoke(dexPathList, allNativeLibraryDirectories);
            ReflectHelper.findField(dexPathList, "nativeLibraryPathElements").set(dexPathList, legacyPathElements);
        }
    }
}
