/*
 * Base for share entities: platform, share type and an extras Bundle.
 */
package com.cyvenor.groot.base.share.bean

import android.os.Bundle
import java.io.Serializable

abstract class IShareEntity(
    open val platform: Int,
    open val shareType: Int
) : Serializable {

    val bundle: Bundle = Bundle()

}
