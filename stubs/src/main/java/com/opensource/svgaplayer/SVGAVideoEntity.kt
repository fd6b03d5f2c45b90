/* Stand-in for SVGAPlayer's decoded animation (com.opensource.svgaplayer, not on Maven Central):
 * holds only its source; it has no frames. */
package com.opensource.svgaplayer

class SVGAVideoEntity(val source: String)
