/*
 * Answers other processes over a package-scoped authority with two kinds of data. Numeric URIs
 * return user login data from the registered login service as rows of a two-column cursor. The
 * share_pref paths read and write strings in the SDK's shared preferences file. query serves
 * numeric URIs and preference reads, update serves preference writes, and insert, delete and
 * getType do nothing.
 */
package com.cyvenor.diana.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaLoginService;
import com.cyvenor.diana.sdk.main.SharedPrefs;
import com.cyvenor.diana.sdk.utils.DianaJsonUtils;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.List;

/**
 * 两个功能，
 * 1、提供用户信息给指定的进程
 * 2、提供shared pref的存取服务给指定的进程
 */
public class UserInfoProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher; the two preference paths share the write code 100.
     */
    public final int numberMatchCode = 0;
    public final int sharePrefWriteCode = 100;
    public final int sharePrefQueryCode = 101;

    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // The authority is the host package name plus a fixed suffix, so each host app has its own
        // provider.
        String auth = getContext().getPackageName() + ".diana.userInfoProvider";

        // "#" matches one numeric segment, such as .../3, whose value selects the data returned.
        uriMatcher.addURI(auth, "#", numberMatchCode);

        // Read path: the last segment is the preference key.
        uriMatcher.addURI(auth, "share_pref_query/*", sharePrefQueryCode);

        // Write path: share_pref/key/value; the trailing-slash form below is registered with the
        // same code so a path with no value can match too.
        uriMatcher.addURI(auth, "share_pref/*/*", sharePrefWriteCode);

        uriMatcher.addURI(auth, "share_pref/*/", sharePrefWriteCode);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Without a login service, every query, preference reads included, returns the empty
        // cursor.
        IDianaLoginService loginService = DianaOpenServiceRegistry.getService(IDianaLoginService.class);
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"colName", "result"});

        if (loginService == null) {
            return matrixCursor;
        }

        // Stays -1 when the segment is missing or not an integer, which reaches the inner default
        // and adds no rows.
        int invoked = -1;
        switch (uriMatcher.match(uri)) {
            case numberMatchCode:
                List<String> paths = uri.getPathSegments();
                if (paths != null && paths.size() > 0) {
                    try {
                        invoked = Integer.parseInt(paths.get(0));
                    } catch (Exception e) {
                    }
                }

                // A null ticket bundle ends the query with no rows, even for codes 4 to 6, which
                // do not read it.
                BaseBundle bundle = loginService.getUserTicketInfo();
                if (bundle == null) {
                    return matrixCursor;
                }
                // Example: .../2 yields two rows, [2, token] then [2, playerId]; .../3 yields one
                // row [2 replaced by 3, playerId].
                switch (invoked) {
                    case 1:
                        matrixCursor.addRow(new Object[]{invoked, "1"});
                        break;
                    case 2:
                        matrixCursor.addRow(new Object[]{invoked, bundle.getString("token")});
                        matrixCursor.addRow(new Object[]{invoked, bundle.getString("playerId")});
                        break;
                    case 3:
                        matrixCursor.addRow(new Object[]{invoked, bundle.getString("playerId")});
                        break;
                    case 4:
                        // Codes 4 to 6 give a single row holding the service bundle as JSON, or no
                        // row when it is null or empty.
                        addBundleRow(loginService.getUserInfo(), matrixCursor, invoked);
                        break;

                    case 5:
                        addBundleRow(loginService.getUserProfile(), matrixCursor, invoked);
                        break;

                    case 6:
                        addBundleRow(loginService.getUserPhone(), matrixCursor, invoked);
                        break;

                    case 7:
                        matrixCursor.addRow(new Object[]{invoked, bundle.getString("realPlayerId")});
                        break;
                    default:
                        break;
                }
                break;
            case sharePrefQueryCode:
                // Gives a row [key, stored value], with "" when the key is missing or the read
                // fails; it returns before the debug log.
                String key = uri.getLastPathSegment();
                matrixCursor.addRow(new Object[]{key, readSharedPref(key)});
                return matrixCursor;
            default:
                break;
        }
        MiniLog.debug("provider", String.format("invoked:%s", invoked));
        return matrixCursor;
    }

    /**
     * Returns "" both for a missing key and for any exception while reading.
     */
    public final String readSharedPref(String key) {
        try {
            return getContext()
                .getSharedPreferences(SharedPrefs.getUnzipPrefName(), Context.MODE_PRIVATE)
                .getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public final void addBundleRow(Bundle bundle, MatrixCursor cursor, int invoked) {
        // Null or empty bundles add no row rather than an empty JSON object.
        if (bundle == null || bundle.size() <= 0) {
            return;
        }

        cursor.addRow(new Object[]{invoked, DianaJsonUtils.bundleToJson(bundle).toString()});

    }

    /**
     * apply commits in memory at once and writes to disk in the background.
     */
    public final void writeSharedPref(String key, String value) {
        getContext()
            .getSharedPreferences(SharedPrefs.getUnzipPrefName(), Context.MODE_PRIVATE)
            .edit()
            .putString(key, value)
            .apply();
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues values,
                      @Nullable String selection,
                      @Nullable String[] selectionArgs) {

        // Example: share_pref/theme/dark stores "dark" under "theme" and returns 1; with only two
        // segments the value stored is "". Any failure returns 0.
        switch (uriMatcher.match(uri)) {
            case sharePrefWriteCode:
                try {
                    List<String> paths = uri.getPathSegments();
                    // Segment 0 is "share_pref", so the key is at index 1 and the optional value
                    // at index 2.
                    writeSharedPref(paths.get(1), paths.size() > 2 ? paths.get(2) : "");
                    return 1;
                } catch (Exception e) {
                    return 0;
                }
            default:
                return 0;
        }
    }
}
