/* Stand-in for BRV's DividerOrientation (com.drake.brv, not on Maven Central): the direction
 * DefaultDecoration spaces items in. */
package com.drake.brv.annotaion

enum class DividerOrientation { VERTICAL, HORIZONTAL, GRID }
