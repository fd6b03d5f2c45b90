/*
 * Declares the storage operations that callers use to save, read, change and remove mapped
 * objects, and to switch to another database file. A single shared implementation is built when
 * the class loads and is returned by getInstance, so every caller works through the same resolver.
 * Results use the integer and Uri conventions of the implementing class.
 */
package com.cyvenor.diana.provider.db;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Data resolver
 *
 *
 */
public abstract class AbsDataResolver {
    /**
     * Built eagerly during class initialization. DataResolverImpl's constructor reads the process
     * context at that point, so the context must already be available the first time this class is
     * touched.
     */
    public static final AbsDataResolver instance = new DataResolverImpl();

    /**
     * @return 单例
     */
    public static AbsDataResolver getInstance() {
        return instance;
    }

    /**
     * 重置数据库名称
     *
     * @param dbName 数据库名称
     */
    public abstract void resetDatabase(String dbName);

    /**
     * 插入数据
     *
     * @param objects 数据
     * @return 插入结果ID
     */
    public abstract int insertList(@NonNull List objects);

    /**
     * 删除数据
     *
     * @param where   sql where
     * @param params  sql params
     * @return 删除个数
     */
    public abstract int delete(@NonNull Class clazz, String where, String... params);

    /**
     * 插入数据
     *
     * @param object  数据
     * @return 插入结果ID
     */
    public abstract Uri insert(@NonNull Object object);

    /**
     * 查询一个数据
     *
     * @param where     sql where
     * @param params    sql params
     * @param itemClass 返回数据的ItemClass
     * @return 返回Item
     */
    public abstract <E> E queryOne(@NonNull Class<E> itemClass, String where, String... params);

    /**
     * 查询列表数据
     *
     * @param where     sql where
     * @param params    sql params
     * @param itemClass 返回数据的ItemClass
     * @param <E>       E
     * @return 列表数据
     */
    public abstract <E> List<E> queryList(@NonNull Class<E> itemClass, String where,
                                          String[] params, String order);

    /**
     * 通过数据更新操作
     *
     * @param object  数据
     * @param where   sql where
     * @param params  sql params
     * @return 更新个数
     */
    public abstract int update(@NonNull Object object, String where, String... params);

}
