/*
 * A Gson type token that keeps ExtCustomTypeStp as a full runtime type for deserialization.
 */
package com.cyvenor.groot.im.ui

import com.google.gson.reflect.TypeToken
import com.cyvenor.groot.im.ext.ExtCustomTypeStp

class ExtCustomTypeStpToken1 :
    TypeToken<ExtCustomTypeStp>()
