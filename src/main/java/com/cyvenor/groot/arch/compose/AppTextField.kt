/*
 * The app's text field: material's filled text field with the app defaults (no label, transparent
 * indicator colours unless given), taking its parameters in TextField's names, and the padding of
 * its content as TextFieldDecorationBox takes it (a field of a fixed small height gives none).
 */
package com.cyvenor.groot.arch.compose

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Opts in to the experimental material API, which TextFieldDecorationBox needs. No label slot is
 * passed, so the default padding is the one for fields without a label. The default colours make
 * the background and both indicator lines transparent, so no underline shows unless colors is
 * given.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = TextStyle.Default,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    singleLine: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors(
        backgroundColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
    ),
    contentPadding: PaddingValues = TextFieldDefaults.textFieldWithoutLabelPadding(),
) {
    // One remembered interaction source is shared by indicatorLine, BasicTextField and the
    // decoration box. Focus and press state therefore drive the indicator and the decoration
    // colours together, and the state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // The text colour comes from colors only when textStyle leaves the colour unspecified. The
    // cursor always takes the non-error colour, and maxLines becomes 1 whenever singleLine is
    // true.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = with(TextFieldDefaults) {
            // The indicator is drawn with isError false, matching the cursor. defaultMinSize
            // applies MinWidth and MinHeight only where the incoming constraints leave the size
            // open, so an explicit height set through modifier takes precedence.
            modifier.indicatorLine(enabled, false, interactionSource, colors)
                .defaultMinSize(minWidth = MinWidth, minHeight = MinHeight)
        },
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle.merge(TextStyle(color = textStyle.color.takeOrElse { colors.textColor(enabled).value })),
        cursorBrush = SolidColor(colors.cursorColor(false).value),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        maxLines = if (singleLine) 1 else maxLines,
        decorationBox = { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                placeholder = placeholder,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                colors = colors,
                contentPadding = contentPadding,
            )
        },
    )
}
