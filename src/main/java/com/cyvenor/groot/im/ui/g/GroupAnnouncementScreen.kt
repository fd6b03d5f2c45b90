/*
 * Shows a group announcement as read-only, borderless text on a transparent scaffold with an empty
 * top bar. GroupAnnouncementScreen passes the optional starting text and the scaffold's content
 * padding to InputAnnouncement, which holds the text in remembered state and draws it through
 * AppTextField with transparent background and indicator colors.
 */
package com.cyvenor.groot.im.ui.g

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.cyvenor.groot.arch.compose.AppTextField
import com.cyvenor.groot.arch.compose.colorFromArgb

@Composable
@Preview
fun GroupAnnouncementScreen(
    defaultValue: String? = null
) {
    Scaffold(topBar = {}, containerColor = Color.Transparent) {
        // `it` is the scaffold's content padding, applied so the text sits below the (empty) top
        // bar area.
        InputAnnouncement(defaultValue, Modifier.padding(it))
    }
}


@Composable
fun InputAnnouncement(defaultValue: String?, modifier: Modifier) {
    // remember has no key, so the state is seeded from defaultValue only on first composition; a
    // later different defaultValue at the same call site is not shown.
    var announcement by remember { mutableStateOf(defaultValue) }
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // A null announcement renders as an empty string; with readOnly set, the user cannot edit,
        // so the state normally keeps its seeded value.
        AppTextField(
            value = announcement ?: "",
            onValueChange = {
                announcement = it
            },
            readOnly = true,
            textStyle = TextStyle(
                color = colorFromArgb(255, 255, 255, 0.7f),
                fontSize = 13.sp,
                fontWeight = FontWeight.W500
            ),
            placeholder = {},
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                errorIndicatorColor = Color.Transparent
            )
        )
    }
}
