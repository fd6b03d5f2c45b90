/*
 * Holds an ordered array of values with index access and a comma-joined text form; the nested
 * generic subclasses add type parameters only and share this storage.
 */
package com.cyvenor.diana.sdk.api.file;

public class FieldProvider {

    public static class OneFiledProvider<T> extends FieldProvider {

    }

    public static class TwoFieldProvider<T1, T2> extends FieldProvider.OneFiledProvider<T1> {

    }

    public static class ThreeFieldProvider<T1, T2, T3> extends FieldProvider.TwoFieldProvider<T1, T2> {

    }
    public Object[] values;

    /**
     * Returns null for any index at or past the end; the cast is unchecked, so a wrong T fails
     * only where the result is used.
     */
    public final <T> T get(final int index) {
        if (this.values.length <= index) {
            return null;
        } else {
            return (T) this.values[index];
        }
    }

    public final int size() {
        return this.values == null?0:this.values.length;
    }

    @Override
    public String toString() {
        StringBuilder data = new StringBuilder();
        // non-null only before the first value, so no leading separator is written
        Integer t = 1;

        for (Object value : this.values) {
            if (t != null) {
                t = null;
            } else {
                data.append(",");
            }
            data.append(value);
        }

        return data.toString();
    }
}
