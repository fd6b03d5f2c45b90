/*
 * Captures the generic Relation type so that Gson can deserialise into it through its type
 * property.
 */
package com.cyvenor.groot.im.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.arch.database.Relation

internal class OathRelationTypeToken : TypeToken<Relation>()
