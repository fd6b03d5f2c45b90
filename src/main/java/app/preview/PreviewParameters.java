/*
 * Counts the values a Compose PreviewParameterProvider yields by walking its entire getValues()
 * sequence; countAllValues simply delegates to countValues.
 */
package app.preview;

import androidx.compose.ui.tooling.preview.PreviewParameterProvider;

import kotlin.sequences.SequencesKt;

public final class PreviewParameters {
    public static int countAllValues(PreviewParameterProvider countValues) {
        int countValues2;
        countValues2 = countValues(countValues);
        return countValues2;
    }

    public static int countValues(PreviewParameterProvider countValues) {
        int count;
        count = SequencesKt.count(countValues.getValues());
        return count;
    }
}
