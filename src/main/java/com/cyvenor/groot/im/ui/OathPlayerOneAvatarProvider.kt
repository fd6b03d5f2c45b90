/*
 * Returns the first player's avatar from the RelationDetail fixed at construction.
 */
package com.cyvenor.groot.im.ui

import com.cyvenor.groot.base.bean.RelationDetail

internal class OathPlayerOneAvatarProvider(private val relationDetail: RelationDetail) :
    () -> String? by { relationDetail.playerOne.avatar }
