package com.cyvenor.diana.provider.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentResolver based data resolver
 */
final class DataResolverImpl extends AbsDataResolver {

    /**
     * Returned when there is nothing to do or no Uri could be resolved. It is also the value
     * SQLite reports for a failed insert.
     */
    public final int errorCode = -1;
    public Context context;
    public String authority;
    public ContentResolver contentResolver;

    public DataResolverImpl() {
        init(ProcessUtils.getContext(), ".diana");
    }

    @Override
    public final void resetDatabase(String dbName) {
        try {
            MiniLog.d("better", "resetDataBase: " + dbName);
            Uri uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + context.getPackageName() + authority);
            context.getContentResolver().call(uri, "resetDB", dbName, null);
        } catch (Throwable t) {
            MiniLog.e(t);
        }
    }

    @Override
    public final int insertList(@NonNull List objects) {
        // An empty or null list returns -1 without contacting the provider.
        if (objects == null || objects.isEmpty()) {
            return errorCode;
        }
        ContentValues values[] = null;
        ObjectResolver resolver = ObjectResolver.getInstance(context);
        // The Uri comes only from the first element's class, so every element must map to the same
        // table.
        Object object = objects.get(0);
        Uri uri = resolver.getUri(object.getClass());
        values = new ContentValues[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            values[i] = resolver.toContentValues(objects.get(i));
        }
        // The result is the provider's bulkInsert value, which is the last inserted row id cast to
        // int, not a count of rows.
        int result = contentResolver != null && uri != null ? contentResolver.bulkInsert(uri, values) : errorCode;
        if (errorCode != result) {
            for (Object obj : objects) {
                onObjectChanged(obj);
            }
        }
        return result;
    }

    @Override
    public final int delete(@NonNull Class clazz, String where, String... params) {
        Uri uri = ObjectResolver.getInstance(context).getUri(clazz);
        return contentResolver != null && uri != null ? contentResolver.delete(uri, where, params) : errorCode;
    }

    @Override
    public final Uri insert(@NonNull Object object) {
        Uri uri = null;
        Uri result = null;
        try {
            if (object != null) {
                uri = ObjectResolver.getInstance(context).getUri(object.getClass());
                result = contentResolver != null && uri != null ?
                        contentResolver.insert(uri, ObjectResolver.getInstance(context).toContentValues(object)) : null;
                if (result != null) {
                    // parseId reads the trailing id of the Uri returned by the provider. The
                    // change hook runs unless that id is -1. Any exception is logged, and whatever
                    // result was obtained is returned.
                    if (errorCode != ContentUris.parseId(result)) {
                        onObjectChanged(object);
                    }
                }
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
        return result;
    }

    @Override
    public final <E> E queryOne(@NonNull Class<E> clazz, String where, String... params) {
        E target = null;
        ObjectResolver resolver = ObjectResolver.getInstance(context);
        Uri uri = resolver.getUri(clazz);

        if (contentResolver != null && uri != null) {
            // Requests every mapped column of the class. Only the first row is converted, and null
            // is returned when there is no row or the query fails.
            String[] projections = resolver.getColumnNames(clazz);
            try (Cursor cursor = contentResolver.query(uri, projections, where, params, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    target = resolver.fromCursor(clazz, cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    @Override
    public final <E> List<E> queryList(@NonNull Class<E> clazz, String where, String[] params, String order) {
        List<E> objects = new ArrayList<>();
        ObjectResolver resolver = ObjectResolver.getInstance(context);
        Uri uri = resolver.getUri(clazz);

        if (contentResolver != null && uri != null) {
            String[] projections = resolver.getColumnNames(clazz);
            // Each row becomes one object in cursor order. A missing Uri, a missing resolver or an
            // exception yields the rows read so far, which is an empty list if none were read.
            try (Cursor cursor = contentResolver.query(uri, projections, where, params, order)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        objects.add(resolver.fromCursor(clazz, cursor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objects;
    }

    @Override
    public final int update(@NonNull Object object, String where, String... params) {
        ObjectResolver resolver = ObjectResolver.getInstance(context);
        if (object == null) {
            return errorCode;
        }
        Uri uri = resolver.getUri(object.getClass());
        // Every mapped column of the object is written to each row that matches where and params.
        // The provider returns the number of changed rows, or -1 when it has no table name.
        int result = contentResolver != null && uri != null ? contentResolver.update(uri, resolver.toContentValues(object), where, params) : errorCode;
        if (errorCode != result) {
            onObjectChanged(object);
        }
        return result;
    }

    /**
     * 参数初始化
     *
     * @param context   context
     * @param authority PROVIDER名称,例如".provider"则对应为${作用方包名}.provider类名,".provider","_provider"等
     */
    public void init(@NonNull Context context, String authority) {
        this.context = context.getApplicationContext();
        this.authority = authority;
        // The result of this check is not used. An empty authority still yields a Uri made of the
        // package name alone.
        TextUtils.isEmpty(authority);
        contentResolver = context.getContentResolver();
    }

    /**
     * 对象变化通知
     *
     * @param object 变化的对象
     */
    public void onObjectChanged(Object object) {

    }
}
