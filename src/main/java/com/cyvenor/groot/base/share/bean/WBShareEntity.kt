/*
 * Share entity whose platform and shareType read the mutable wbPlatform and wbShareType fields.
 */
package com.cyvenor.groot.base.share.bean

class WBShareEntity protected constructor() : IShareEntity(0, 0) {

    var wbPlatform: Int = 0
    var wbShareType: Int = 0

    override val platform: Int
        get() = wbPlatform

    override val shareType: Int
        get() = wbShareType

    companion object {

    }
}
