/*
 * Reads icon from the state's current Relation, or null while the state holds none.
 */
package com.cyvenor.groot.im.ui

import androidx.compose.runtime.State
import com.cyvenor.groot.arch.database.Relation

internal class OathIconProvider(private val relation: State<Relation?>) :
    () -> String? by { relation.value?.icon }
