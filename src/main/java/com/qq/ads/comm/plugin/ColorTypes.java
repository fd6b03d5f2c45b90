/*
 * The color types MedianCutQuantizer works with: a swatch (one color and how many pixels have it)
 * and the filter that decides whether a color may become a swatch.
 */
package com.qq.ads.comm.plugin;

import androidx.core.graphics.ColorUtils;

public class ColorTypes {
    public interface ColorFilter2 {
        boolean isAllowed(int rgb, float[] hsl);
    }

    public static final class Swatch {
        private final int rgb;
        private final int population;
        private float[] hsl;

        public Swatch(int rgb, int population) {
            this.rgb = rgb;
            this.population = population;
        }

        public int getRgb() {
            return rgb;
        }

        public float[] getHsl() {
            if (hsl == null) {
                hsl = new float[3];
                ColorUtils.colorToHSL(rgb, hsl);
            }
            return hsl;
        }
    }
}
