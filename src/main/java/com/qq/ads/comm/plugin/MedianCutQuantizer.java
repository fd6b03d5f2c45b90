/*
 * Reduces an array of ARGB pixels to a short list of representative colours by median cut. The
 * constructor quantizes each pixel to a 15-bit index with 5 bits per channel and counts the
 * indices in a histogram. It then zeroes colours that any filter rejects and collects the
 * survivors in ascending order in colors. If at most numOfColors remain, each becomes a swatch
 * directly. Otherwise ColorBox ranges over colors are split, largest volume first, until the count
 * is reached, and each box's weighted average becomes a swatch. Boxes share colors and histogram
 * but reorder only their own index range of colors.
 */
package com.qq.ads.comm.plugin;

import android.graphics.Color;
import android.util.TimingLogger;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

final class MedianCutQuantizer {
    /**
     * Distinct quantized colours that passed the filters. The array is ascending after
     * construction and later sorted in place, one box range at a time, during splits.
     */
    final int[] colors;
    /**
     * Pixel count for each 15-bit index, indexed by the quantized colour itself; filtered colours
     * hold 0.
     */
    final int[] histogram;
    /**
     * Scratch array reused for every colour that isFilteredOut passes to colorToHsl.
     */
    private final float[] hslBuffer = new float[3];
    final ColorTypes.ColorFilter2[] filters;
    final List<ColorTypes.Swatch> swatches;

    final TimingLogger timingLogger = null;



    /**
     * A contiguous range lowerIndex..upperIndex of colors, with cached per-channel bounds and the
     * total pixel population. updateBounds must be called whenever the range changes.
     */
    public class ColorBox {
        private int lowerIndex;
        private int upperIndex;
        private int population;
        private int minRed, maxRed;
        private int minGreen, maxGreen;
        private int minBlue, maxBlue;

        public ColorBox(int lowerIndex, int upperIndex) {
            this.lowerIndex = lowerIndex;
            this.upperIndex = upperIndex;
            updateBounds();
        }

        /**
         *
         * Recompute the boundaries of this box!
         */
        public final void updateBounds(){
            final int[] colors = MedianCutQuantizer.this.colors;
            final int[] hist = MedianCutQuantizer.this.histogram;

            int minRed, minGreen, minBlue;
            minRed = minGreen = minBlue = Integer.MAX_VALUE;
            int maxRed, maxGreen, maxBlue;
            maxRed = maxGreen = maxBlue = Integer.MIN_VALUE;
            int count = 0;

            // Bounds are in 5-bit channel units. Population sums histogram counts, so it counts
            // pixels rather than distinct colours.
            for (int i = lowerIndex; i <= upperIndex; i++) {
                final int color = colors[i];
                count += hist[color];

                final int r = redIndex(color);
                final int g = greenIndex(color);
                final int b = blueIndex(color);

                if (r > maxRed) {
                    maxRed = r;
                }
                if (r < minRed) {
                    minRed = r;
                }
                if (g > maxGreen) {
                    maxGreen = g;
                }
                if (g < minGreen) {
                    minGreen = g;
                }
                if (b > maxBlue) {
                    maxBlue = b;
                }
                if (b < minBlue) {
                    minBlue = b;
                }
            }
            this.minRed = minRed;
            this.maxRed = maxRed;
            this.minGreen = minGreen;
            this.maxGreen = maxGreen;
            this.minBlue = minBlue;
            this.maxBlue = maxBlue;
            this.population = count;
        }

        /**
         * Example: red 0..3, green 5..5 and blue 10..11 give 4 × 1 × 2 = 8. A single-colour box
         * has volume 1.
         */
        public final int getVolumeSize(){
            return (maxRed - minRed + 1) * (maxGreen - minGreen + 1)
                * (maxBlue - minBlue + 1);
        }

        public final int getIndexCount(){
            return 1 + upperIndex - lowerIndex;
        }

        /**
         *
         * 返回红、绿、蓝三个分量中跨度最大的一个
         */
        public final int getLongestAxis(){
            // Ties go to red, then green, so an equal spread picks the earlier channel.
            int redLen = maxRed - minRed;
            int greenLen = maxGreen - minGreen;
            int blueLen = maxBlue - minBlue;
            if (redLen >= greenLen && redLen >= blueLen){
                return COMPONENT_RED;
            }
            if(greenLen >= redLen && greenLen >= blueLen){
                return COMPONENT_GREEN;
            }
            return COMPONENT_BLUE;
        }

        /**
         *
         * 平均颜色
         */
        public final ColorTypes.Swatch getAverageSwatch(){
            int r, g, b;

            int colorCount = 0;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;

            final int[] colors = MedianCutQuantizer.this.colors;
            final int[] hist = MedianCutQuantizer.this.histogram;

            // Takes the population-weighted mean of each channel. For example, red 10 with count 1
            // and red 20 with count 3 give 70 / 4 = 17.5, which rounds to 18 and is then widened
            // to 8 bits.
            for(int i = lowerIndex; i <= upperIndex; i++){
                final int ci = colors[i];
                final int count = hist[ci];
                colorCount += count;
                redSum += count * redIndex(ci);
                greenSum += count * greenIndex(ci);
                blueSum += count * blueIndex(ci);
            }
            r = Math.round((float) redSum / (float) colorCount);
            g = Math.round((float) greenSum / (float) colorCount);
            b = Math.round((float) blueSum / (float) colorCount);

            return new ColorTypes.Swatch(rgbFromQuantized(r,g,b), colorCount);
        }

        /**
         * 是否可以切分
         */
        public final boolean canSplit(){
            return getIndexCount() > 1;
        }

        /**
         * 查找切割点
         */
        public final int findSplitPoint(){
            final int splitColorAxis = getLongestAxis();
            final int[] colors = MedianCutQuantizer.this.colors;
            final int[] hist = MedianCutQuantizer.this.histogram;

            // Moves the chosen channel into the top 5 bits so a plain int sort orders the range by
            // that channel. Both swaps are their own inverse, so the second call restores rgb
            // order. Red needs no swap because it is already on top.
            reorderChannels(colors, splitColorAxis, lowerIndex, upperIndex );

            // Sorts only this box's range, leaving other boxes' slices of the shared array intact.
            Arrays.sort(colors, lowerIndex, upperIndex + 1);

            reorderChannels(colors, splitColorAxis, lowerIndex, upperIndex );

            // Walks the cumulative population until it reaches half. Example: counts 3, 4, 3 give
            // half 5; the running sum hits 7 at the second colour, so the split falls after it.
            // Taking the min with upperIndex - 1 keeps at least one colour for the upper box.
            final int midLOpulation = population / 2;
            int count = 0;
            for (int i = lowerIndex; i <= upperIndex; i++) {
                count += hist[colors[i]];
                if (count >= midLOpulation){
                    return Math.min(upperIndex - 1, i);
                }
            }
            return lowerIndex;
        }

        /**
         *
         * 在切割点处切分出新的box
         */
        public final ColorBox split(){
            if (!canSplit()){
                throw new IllegalStateException("Can not split a box with only 1 color");
            }

            // findSplitPoint must run before upperIndex shrinks, because it works on the current
            // range. The new box takes the colours above the split point, this box keeps the rest,
            // and both get freshly computed bounds.
            final int splitPoint = findSplitPoint();

            final ColorBox newBox = new ColorBox(splitPoint + 1, upperIndex);
            this.upperIndex = splitPoint;
            updateBounds();
            return newBox;
        }
    }

    private static int toRgbFromIndex(int index) {
        return rgbFromQuantized(redIndex(index), greenIndex(index), blueIndex(index));
    }

    /**
     * Keeps the top 5 bits of each 8-bit channel and packs them as red << 10 | green << 5 | blue;
     * alpha is dropped.
     */
    private static int quantizeColor(int color) {
        final int bitsCount = 8;
        final int newBits = 5;

        final int r = modifyWordWidth(Color.red(color), bitsCount, newBits);
        final int g = modifyWordWidth(Color.green(color), bitsCount, newBits);
        final int b = modifyWordWidth(Color.blue(color), bitsCount, newBits);
        return r << (newBits + newBits) | g << newBits | b;
    }

    public static int rgbFromQuantized(int red, int green, int blue){
        final int newBits = 5;
        final int bitsCount = 8;

        final int r = modifyWordWidth(red, newBits, bitsCount);
        final int g = modifyWordWidth(green, newBits, bitsCount);
        final int b = modifyWordWidth(blue, newBits, bitsCount);
        return Color.rgb(r, g, b);
    }

    /**
     * Widening shifts left without filling the low bits, so 255 narrows to 31 and 31 widens back
     * to 248.
     */
    private static int modifyWordWidth(int value, int currentWidth, int targetWidth) {
        final int newValue;
        if (targetWidth > currentWidth) {
            newValue = value << (targetWidth - currentWidth);
        } else {
            newValue = value >> (currentWidth - targetWidth);
        }
        return newValue & ((1 << targetWidth) - 1);
    }


    public static int redIndex(int color){
        return color >> QUANTIZE_WORD_SHIFT & QUANTIZE_WORD_MASK;
    }

    public static int greenIndex(int color){
        return color >> QUANTIZE_WORD_WIDTH & QUANTIZE_WORD_MASK;
    }

    public static int blueIndex(int color){
        return color & QUANTIZE_WORD_MASK;
    }

    public static void reorderChannels(int[] src, int channelOrder, int from, int to) {
        switch (channelOrder) {
            case COMPONENT_RED:
                break;
            case COMPONENT_GREEN:
                // rgb -> grb
                for (int i = from; i <= to; i++) {
                    int color = src[i];
                    // Swaps the red and green fields and leaves blue in place.
                    src[i] = (greenIndex(color) << (QUANTIZE_WORD_WIDTH + QUANTIZE_WORD_WIDTH))
                            | (redIndex(color) << (QUANTIZE_WORD_WIDTH))
                            | blueIndex(color);
                }
                break;
            case COMPONENT_BLUE:
                // rgb -> bgr
                for (int i = from; i <= to; i++) {
                    int color = src[i];
                    src[i] = (blueIndex(color) << (QUANTIZE_WORD_WIDTH + QUANTIZE_WORD_WIDTH))
                            | (greenIndex(color) << (QUANTIZE_WORD_WIDTH))
                            | redIndex(color);
                }
                break;
            default:
                break;
        }
    }


    public MedianCutQuantizer(int[] quantizedColors, int numOfColors, ColorTypes.ColorFilter2[] filters){
        this.filters = filters;

        // 映射颜色的个数
        final int maxColorCount = 1 + QUANTIZE_WORD_MASK << QUANTIZE_WORD_SHIFT;

        this.histogram = new int[maxColorCount];

        int length = quantizedColors.length;
        for (int i = 0; i < length; i++) {
            // Overwrites the caller's array with the quantized indices.
            quantizedColors[i] = quantizeColor(quantizedColors[i]);
            histogram[quantizedColors[i]] ++;
        }

        int distinctColorCount = 0;
        for (int color = 0; color < maxColorCount; color++) {
            // Rejected colours are removed from the histogram before counting, so they never reach
            // colors or any box.
            if (histogram[color] > 0 && isFilteredOut(color)) {
                histogram[color] = 0;
            }

            if (histogram[color] > 0) {
                distinctColorCount++;
            }
        }

        colors = new int[distinctColorCount];
        int index = 0;
        for (int color = 0; color < maxColorCount; color++) {
            if (histogram[color] > 0) {
                colors[index++] = color;
            }
        }


        // If every colour is filtered out, colors is empty and so is the swatch list.
        if (distinctColorCount <= numOfColors) {
            // 直接使用这些颜色.
            swatches = new ArrayList<>();
            for (int color : colors) {
                swatches.add(new ColorTypes.Swatch(toRgbFromIndex(color), histogram[color]));
            }
        } else {
            // 颜色过多，切分后取平均色
            swatches = quantizeToCount(numOfColors);
        }
    }


    /**
     * True when some filter rejects the colour, which is first widened back to 8-bit RGB and
     * converted to HSL.
     */
    private boolean isFilteredOut(int color) {
        int rgb = toRgbFromIndex(color);
        ColorUtils.colorToHSL(rgb, hslBuffer);
        return isAllowedSwatch(rgb, hslBuffer);
    }


    private List<ColorTypes.Swatch> quantizeToCount(int maxColors){
        // The comparator subtracts o1's volume from o2's, so the head of the queue is the box with
        // the largest volume.
        PriorityQueue<ColorBox> queue = new PriorityQueue<ColorBox>(maxColors, VOLUME_COMPARATOR);
        queue.offer(new ColorBox(0, colors.length - 1));
        splitBoxes(queue, maxColors);

        return toSwatches(queue);
    }

    private static final Comparator<ColorBox> VOLUME_COMPARATOR = new Comparator<ColorBox>() {
        @Override
        public int compare(ColorBox o1, ColorBox o2) {
            return o2.getVolumeSize() - o1.getVolumeSize();
        }
    };

    private void splitBoxes(PriorityQueue<ColorBox> queue, int maxSize) {
        // Each pass removes the largest box and puts back its two halves, so the queue grows by
        // one until it reaches maxSize.
        while (queue.size() < maxSize) {
            ColorBox colorBox = queue.poll();
            if (colorBox != null && colorBox.canSplit()) {
                queue.offer(colorBox.split());
                queue.offer(colorBox);
            } else {
                return;
            }
        }
    }

    public List<ColorTypes.Swatch> getSwatches() {
        return swatches;
    }


    /**
     * An average can land on a colour the filters reject, so it is checked again here; only
     * swatches that every filter accepts are kept.
     */
    private List<ColorTypes.Swatch> toSwatches(Collection<ColorBox> boxes) {
        final List<ColorTypes.Swatch> swatches = new ArrayList<>(boxes.size());
        for (ColorBox box : boxes) {
            ColorTypes.Swatch swatch = box.getAverageSwatch();
            if (!isAllowedSwatch(swatch)) {
                swatches.add(swatch);
            }
        }
        return swatches;
    }

    private boolean isAllowedSwatch(ColorTypes.Swatch swatch) {
        return isAllowedSwatch(swatch.getRgb(), swatch.getHsl());
    }



    // 任一过滤器不接受该颜色时返回true
    private boolean isAllowedSwatch(int rgb, float[] hsl) {
        // A null or empty filter array rejects nothing.
        if (filters != null && filters.length > 0) {
            for (int i = 0, count = filters.length; i < count; i++) {
                if (!filters[i].isAllowed(rgb, hsl)) {
                    return true;
                }
            }
        }
        return false;
    }


    private static final int QUANTIZE_WORD_WIDTH = 5;
    private static final int QUANTIZE_WORD_MASK = (1 << QUANTIZE_WORD_WIDTH) - 1;
    private static final int QUANTIZE_WORD_SHIFT = QUANTIZE_WORD_WIDTH * 2;


    private static final int COMPONENT_RED = -3;
    private static final int COMPONENT_GREEN = -2;
    private static final int COMPONENT_BLUE = -1;
}
