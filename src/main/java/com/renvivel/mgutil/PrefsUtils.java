/*
 * Reads and writes boolean, int and string values in a single SharedPreferences file named by
 * prefsName, opened in multi-process mode. A null context makes reads return the default and
 * writes return false. Writes go through commitEditor, which commits synchronously and returns the
 * commit result.
 */
package com.renvivel.mgutil;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	/**
	 * Public and mutable; changing it points every later read and write at another file.
	 */
	public static String prefsName = "MGMICommon";

	/**
	 * 获取SharedPreferences
	 * @param context     目标Context
	 * @param key         索引值
	 */
	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		final SharedPreferences pref = getPrefs(context, prefsName);
		if (pref == null) {
			return defValue;
		}
		// Unlike getString, this method and getInt do not catch, so a value of another type stored
		// under key throws to the caller.
		if (pref.getBoolean(key, defValue)) {
			return true;
		}
		return false;
	}

	
	/**
	 * 获取SharedPreferences
	 * @param context     目标Context
	 * @param key         索引值
	 */
	public static int getInt(Context context, String key,
			int defValue) {
		final SharedPreferences pref = getPrefs(context, prefsName);
		if (pref == null) {
			return defValue;
		}
		return pref.getInt(key, defValue);
	}
	
	public static String getString(Context context,String key,String defValue){
		try{
			final SharedPreferences pref = getPrefs(context, prefsName);
			if (pref != null) {
				// A stored value of another type throws here and is swallowed, returning defValue.
				return pref.getString(key, defValue);
			}

		}catch(Exception e){
		}
		return defValue;
	}

	
	/**
	 * 设置SharedPreferences值
	 * 
	 * @param context 目标Context
	 */
	public static boolean putString(Context context,
			String key,String defValue) {
		final SharedPreferences pref = getPrefs(context, prefsName);
		if (pref == null) {
			return false;
		}
		final SharedPreferences.Editor edit = pref.edit();
		// The parameter named defValue is the value stored under key.
		edit.putString(key, defValue);
		return PrefsUtils.commitEditor(edit);
	}

	/**
	 * 设置SharedPreferences值
	 * 
	 * @param context 目标Context
	 */
	public static boolean putInt(Context context,
			String key,int defValue) {
		final SharedPreferences pref = getPrefs(context, prefsName);
		if (pref == null) {
			return false;
		}
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, defValue);
		return PrefsUtils.commitEditor(edit);
	}

	/**
	 * 设置SharedPreferences值
	 * 
	 * @param context 目标Context
	 */
	public static boolean putBoolean(Context context,
			String key, boolean defValue) {
		final SharedPreferences pref = getPrefs(context, prefsName);
		if (pref == null) {
			return false;
		}
		final SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, defValue);
		return PrefsUtils.commitEditor(edit);
	}

	/**
	 * editor提交
	 */
    private static boolean commitEditor(SharedPreferences.Editor edit) {
		try {
			// commit writes to disk on the calling thread and returns whether it succeeded; an
			// exception also gives false.
			return edit.commit();
		} catch (Exception e) {
		}
		return false;
	}

	private static SharedPreferences getPrefs(Context context,
			String prefsName) {
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS);

	}
}
