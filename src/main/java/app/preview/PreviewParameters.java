/*
 * Counts the values a Compose PreviewParameterProvider yields by walking its entire getValues()
 * sequence; countAllValues simply delegates to countValues.
 */
package app.preview;

import androidx.compose.ui.tooling.preview.PreviewParameterProvider;

import kotlin.sequences.SequencesKt;

public final class PreviewParameters {
    public static int countAllValues(PreviewParameterProvider provider) {
        return countValues(provider);
    }

    public static int countValues(PreviewParameterProvider provider) {
        return SequencesKt.count(provider.getValues());
    }
}
