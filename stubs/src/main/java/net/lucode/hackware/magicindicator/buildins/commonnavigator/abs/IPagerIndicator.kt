/* Stand-in for MagicIndicator's IPagerIndicator (see MagicIndicator.kt). */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerIndicator {
    fun onPageSelected(position: Int)
}
