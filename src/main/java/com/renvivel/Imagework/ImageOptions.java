/*
 * Holds image load settings built through a nested builder, plus helpers that adjust caching flags
 * from a URL suffix. The builder is set either fluently, through instance setters that return it,
 * or through static accessors that take the builder as an argument. The private constructor reads
 * every value through the static getters, and toBuilder writes them back through the static
 * setters, so both lists must stay in step whenever a field is added. Several fields have no
 * public getter here and are only carried between builder and options.
 */
package com.renvivel.Imagework;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageOptions {

    /**
     * Fields mirror ImageOptionsBuilder one for one and are copied in the private constructor.
     * Nothing else sets them except the two cache flags that detectFormat changes.
     */
    private String tag;

    /**
     * Resource ids are boxed Integers, so null can mean none; the builder leaves them null unless
     * they are set.
     */
    private Integer placeholderId;
    private Integer errorId;
    private boolean centerCrop;
    private boolean circleCrop;
    private boolean asGif;
    private int sampleSize;

    /**
     * These initializers never take effect, because the constructor always overwrites these fields
     * from the builder.
     */
    private int overrideWidth = 0;
    private int overrideHeight = 0;
    private int timeout = 0;
    private boolean skipMemoryCache;
    private boolean skipDiskCache;
    private boolean dontAnimate;
    private boolean dontTransform;

    /**
     * Holds the builder's value, which starts as DiskCacheMode.ALL unless a setter replaces it,
     * possibly with null.
     */
    private DiskCacheMode diskCacheStrategy;
    private Priority priority;
    private ImageTransformation transformation;
    /**
     * Copied from the builder's thumbnailMultiplierValue field; the names differ but the value is
     * the same.
     */
    private float thumbnailMultiplier;

    private String url;

    /**
     * Targets are stored as given; nothing here checks that only one of the three is set.
     */
    private SimpleTarget<Bitmap> simpleTarget;
    private NotificationTarget notificationTarget;
    private AppWidgetTarget appWidgetTarget;
    private Integer fallbackId;
    private boolean autoClone;
    private boolean keepAspect;
    /**
     * Copied from the builder, whose default is 10. DEFAULT keeps that value because it never sets
     * maxAge.
     */
    private int  maxAge;
    private boolean preload;
    private boolean useAnimationPool;
    private int retryCount;
    private boolean ignoreCertificates;
    private int frameCount;
    private boolean allowHardware;
    private boolean disableAnimation;

    /**
     * Suffix match only, with two exact spellings: "a.gif" and "a.GIF" match, but "a.Gif" and
     * "a.gif?w=100" do not. Any string ending in "gif" counts, even without a dot. A null url
     * throws NullPointerException.
     */
    public static boolean isGifUrl(String url) {
        return url.endsWith("gif") || url.endsWith("GIF");
    }

    /**
     * Same suffix rule as isGifUrl, applied to "webp" and "WEBP".
     */
    public static boolean isWebpUrl(String url) {
        return url.endsWith("webp") || url.endsWith("WEBP");
    }

    public  ImageTransformation getTransformation() {
        return transformation;
    }

    /**
     * Only the width is exposed. overrideHeight, tag, sampleSize, timeout, centerCrop, fallbackId,
     * allowHardware and disableAnimation have no getter here and are reachable only through
     * toBuilder.
     */
    public  int getOverrideWidth() {
        return overrideWidth;
    }

    /**
     * Reflects the builder's value until detectFormat runs on this instance, which resets both
     * cache flags.
     */
    public  boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public  boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    public  boolean isDontAnimate() {
        return dontAnimate;
    }

    public  boolean isDontTransform() {
        return dontTransform;
    }

    public  DiskCacheMode getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public  Priority getPriority() {
        return priority;
    }


    public  float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public  String getUrl() {
        return url;
    }

    public  SimpleTarget<Bitmap> getSimpleTarget() {
        return simpleTarget;
    }

    public  NotificationTarget getNotificationTarget() {
        return notificationTarget;
    }

    public  AppWidgetTarget getAppWidgetTarget() {
        return appWidgetTarget;
    }

    public  boolean isAutoClone() {
        return autoClone;
    }

    public  boolean isKeepAspect() {
        return keepAspect;
    }
    public  int getMaxAge() {
        return maxAge;
    }

    public boolean isPreload() {
        return preload;
    }

    public boolean isUseAnimationPool() {
        return useAnimationPool;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isIgnoreCertificates() {
        return ignoreCertificates;
    }

    public int getFrameCount() {
        return frameCount;
    }


    /**
     * Reads every field through the builder's static getters. The builder stays usable afterwards,
     * so building twice gives two option objects that share the same target and transformation
     * references.
     */
    private ImageOptions(ImageOptionsBuilder builder) {
        this.tag = ImageOptionsBuilder.getTag(builder);
        this.placeholderId = ImageOptionsBuilder.getPlaceholderId(builder);
        this.errorId = ImageOptionsBuilder.getErrorId(builder);
        this.centerCrop = ImageOptionsBuilder.isCenterCrop(builder);
        this.circleCrop = builder.circleCrop;
        this.asGif = builder.asGif;
        this.sampleSize = ImageOptionsBuilder.getSampleSize(builder);

        this.transformation = ImageOptionsBuilder.getTransformation(builder);

        this.overrideWidth = ImageOptionsBuilder.getOverrideWidth(builder);
        this.overrideHeight = ImageOptionsBuilder.getOverrideHeight(builder);
        this.timeout = ImageOptionsBuilder.getTimeout(builder);
        this.skipMemoryCache = ImageOptionsBuilder.isSkipMemoryCache(builder);
        this.skipDiskCache = ImageOptionsBuilder.isSkipDiskCache(builder);
        this.dontAnimate = ImageOptionsBuilder.isDontAnimate(builder);
        this.dontTransform = ImageOptionsBuilder.isDontTransform(builder);

        this.diskCacheStrategy = ImageOptionsBuilder.getDiskCacheStrategy(builder);

        this.thumbnailMultiplier = ImageOptionsBuilder.getThumbnailMultiplier(builder);
        this.url = ImageOptionsBuilder.getUrl(builder);
        this.simpleTarget = ImageOptionsBuilder.getSimpleTarget(builder);
        this.notificationTarget = ImageOptionsBuilder.getNotificationTarget(builder);
        this.appWidgetTarget = ImageOptionsBuilder.getAppWidgetTarget(builder);

        this.fallbackId = ImageOptionsBuilder.getFallbackId(builder);

        this.priority = ImageOptionsBuilder.getPriority(builder);

        this.useAnimationPool = ImageOptionsBuilder.isUseAnimationPool(builder);

        this.retryCount = ImageOptionsBuilder.getRetryCount(builder);

        this.autoClone = ImageOptionsBuilder.isAutoClone(builder);
        this.keepAspect = ImageOptionsBuilder.isKeepAspect(builder);
        this.maxAge = ImageOptionsBuilder.getMaxAge(builder);
        this.preload = ImageOptionsBuilder.isPreload(builder);

        this.ignoreCertificates = ImageOptionsBuilder.isIgnoreCertificates(builder);

        this.frameCount = ImageOptionsBuilder.getFrameCount(builder);

        this.allowHardware = ImageOptionsBuilder.isAllowHardware(builder);
        this.disableAnimation = ImageOptionsBuilder.isDisableAnimation(builder);


    }

    /**
     * A shared, mutable instance: passing it to detectFormat or toBuilder rewrites its cache flags
     * in place, and the field itself is not final. Its explicit strategy and priority repeat the
     * builder's defaults.
     */
    public static ImageOptions DEFAULT = new ImageOptionsBuilder()
            .setOverrideWidth(2)
            .setDontAnimate(true)
            .setSkipMemoryCache(false)
            .setSkipDiskCache(false)
            .setDiskCacheStrategy(DiskCacheMode.ALL)
            .setPriority(Priority.HIGH)
            .build();

    /**
     * Mutates and returns the same object, not a copy. Both cache flags are first reset to false,
     * discarding earlier values. A GIF url then sets skipMemoryCache and returns at once; a WebP
     * url sets skipDiskCache. Example: "x.webp" leaves the memory cache on and the disk cache off.
     */
    public static ImageOptions detectFormat(String url, ImageOptions options) {
        options.skipMemoryCache = false;
        options.skipDiskCache = false;

        if (isGifUrl(url)) {
            options.skipMemoryCache = true;
            return options;
        }
        // Reached only when the url is not a GIF, so memory caching stays enabled for WebP.
        if (isWebpUrl(url)) {
            options.skipDiskCache = true;
        }
        return options;

    }

    /**
     * Starts a fresh builder and copies every field from options after detectFormat has rewritten
     * its cache flags for url. Format detection uses the url argument, while the copied url is the
     * options' own field, so the two may differ. The options object passed in is changed as a side
     * effect.
     */
    public static ImageOptionsBuilder toBuilder(String url, ImageOptions options) {
        ImageOptionsBuilder builder = new ImageOptionsBuilder();
        // tem is the same instance as options, since detectFormat returns its argument.
        ImageOptions tem = detectFormat(url, options);
        ImageOptionsBuilder.setTag(builder, tem.tag);
        ImageOptionsBuilder.setPlaceholderId(builder, tem.placeholderId);
        ImageOptionsBuilder.setErrorId(builder, tem.errorId);
        ImageOptionsBuilder.setCenterCrop(builder, tem.centerCrop);
        builder.circleCrop = tem.circleCrop;
        builder.asGif = tem.asGif;
        ImageOptionsBuilder.setSampleSize(builder, tem.sampleSize);
        ImageOptionsBuilder.setTransformation(builder, tem.transformation);
        ImageOptionsBuilder.setOverrideWidth(builder, tem.overrideWidth);
        ImageOptionsBuilder.setOverrideHeight(builder, tem.overrideHeight);
        ImageOptionsBuilder.setTimeout(builder, tem.timeout);
        // These two carry detectFormat's result, replacing whatever the caller had set.
        ImageOptionsBuilder.setSkipMemoryCache(builder, tem.skipMemoryCache);
        ImageOptionsBuilder.setSkipDiskCache(builder, tem.skipDiskCache);
        ImageOptionsBuilder.setDontAnimate(builder, tem.dontAnimate);
        ImageOptionsBuilder.setDontTransform(builder, tem.dontTransform);
        ImageOptionsBuilder.setDiskCacheStrategy(builder, tem.diskCacheStrategy);
        ImageOptionsBuilder.setThumbnailMultiplier(builder, tem.thumbnailMultiplier);
        ImageOptionsBuilder.setUrl(builder, tem.url);
        ImageOptionsBuilder.setSimpleTarget(builder, tem.simpleTarget);
        ImageOptionsBuilder.setNotificationTarget(builder, tem.notificationTarget);
        ImageOptionsBuilder.setAppWidgetTarget(builder, tem.appWidgetTarget);
        ImageOptionsBuilder.setFallbackId(builder, tem.fallbackId);
        ImageOptionsBuilder.setPriority(builder, tem.priority);
        ImageOptionsBuilder.setAutoClone(builder, tem.autoClone);
        ImageOptionsBuilder.setKeepAspect(builder, tem.keepAspect);
        ImageOptionsBuilder.setMaxAge(builder, tem.maxAge);
        ImageOptionsBuilder.setPreload(builder, tem.preload);
        ImageOptionsBuilder.setUseAnimationPool(builder, tem.useAnimationPool);
        ImageOptionsBuilder.setRetryCount(builder, tem.retryCount);
        ImageOptionsBuilder.setIgnoreCertificates(builder, tem.ignoreCertificates);
        ImageOptionsBuilder.setFrameCount(builder, tem.frameCount);
        // allowHardware and disableAnimation are copied too, so a round trip keeps fields that
        // have no public getter.
        ImageOptionsBuilder.setAllowHardware(builder, tem.allowHardware);
        ImageOptionsBuilder.setDisableAnimation(builder, tem.disableAnimation);
        return builder;
    }

    /**
     * Boxed, so null means no placeholder was set.
     */
    public Integer getPlaceholderId() {
        return placeholderId;
    }

    public Integer getErrorId() {
        return errorId;
    }

    /**
     * Mutable holder for option values. Defaults are disk cache ALL, priority HIGH and maxAge 10;
     * everything else is zero, false or null. Two setter styles coexist: instance setters return
     * this for chaining, while static setters take the builder, return the stored value and cannot
     * be chained.
     */
    public static class ImageOptionsBuilder {


        private String tag;

        private Integer placeholderId;
        private Integer errorId;
        private boolean circleCrop;
        private boolean asGif;
        private boolean centerCrop;
        private int sampleSize;

        private int overrideWidth = 0;
        private int overrideHeight = 0;
        private int timeout = 0;
        private boolean skipMemoryCache;
        private boolean skipDiskCache;
        private boolean dontAnimate;
        private boolean dontTransform;

        /**
         * These defaults survive into build() unless replaced, so DEFAULT and a bare new builder
         * agree on strategy and priority.
         */
        private DiskCacheMode diskCacheStrategy = DiskCacheMode.ALL;
        private Priority priority = Priority.HIGH;
        private ImageTransformation transformation;
        private float thumbnailMultiplierValue;

        private String url;

        private SimpleTarget<Bitmap> simpleTarget;
        private NotificationTarget notificationTarget;
        private AppWidgetTarget appWidgetTarget;
        private Integer fallbackId;
        private boolean autoClone;
        private boolean keepAspect;
        /**
         * A nonzero default, unlike the other ints; both forms of setMaxAge replace it.
         */
        private int maxAge = 10;
        private boolean preload;
        private boolean useAnimationPool ;
        private int retryCount;
        private boolean ignoreCertificates;
        private int frameCount;
        private boolean allowHardware;
        private boolean disableAnimation;
        private boolean enabled = true;

        /**
         * The ImageOptions constructor reads these static getters; they take the builder
         * explicitly instead of using this.
         */
        public static  boolean isPreload(ImageOptionsBuilder builder) {
            return builder.preload;
        }
        public static boolean isIgnoreCertificates(ImageOptionsBuilder builder){
            return builder.ignoreCertificates;
        }
        public static int getFrameCount(ImageOptionsBuilder builder){
            return builder.frameCount;
        }
        public static boolean isAllowHardware(ImageOptionsBuilder builder){
            return builder.allowHardware;
        }
        public static boolean isDisableAnimation(ImageOptionsBuilder builder) {
            return builder.disableAnimation;
        }

        /**
         * Static setter: stores into thumbnailMultiplierValue and returns that value, not the
         * builder.
         */
        public static float setThumbnailMultiplier(ImageOptionsBuilder builder, float thumbnailMultiplier) {
            builder.thumbnailMultiplierValue = thumbnailMultiplier;
            return builder.thumbnailMultiplierValue;
        }

        /**
         * Stores the same field as the fluent setOverrideWidth(int) but returns the int, so
         * toBuilder uses it rather than chains.
         */
        public  static int setOverrideWidth(ImageOptionsBuilder builder, int overrideWidth) {
            builder.overrideWidth = overrideWidth;
            return builder.overrideWidth;
        }

        public static int setOverrideHeight(ImageOptionsBuilder builder, int overrideHeight) {
            builder.overrideHeight = overrideHeight;
            return builder.overrideHeight;
        }

        public static int setTimeout(ImageOptionsBuilder builder, int timeout) {
            builder.timeout = timeout;
            return builder.timeout;
        }

        /**
         * Sample size has no fluent setter; it is set only through setSampleSize(builder, value).
         */
        public static int getSampleSize(ImageOptionsBuilder builder) {
            return builder.sampleSize;
        }

        public static int  setRetryCount(ImageOptionsBuilder builder, int retryCount) {
            builder.retryCount = retryCount;
            return builder.retryCount;
        }

        public static int getOverrideWidth(ImageOptionsBuilder builder) {
            return builder.overrideWidth;
        }

        public static int getOverrideHeight(ImageOptionsBuilder builder) {
            return builder.overrideHeight;
        }

        public static  int getTimeout(ImageOptionsBuilder builder) {
            return builder.timeout;
        }

        public static  boolean isSkipMemoryCache(ImageOptionsBuilder builder) {
            return builder.skipMemoryCache;
        }

        public static  boolean isSkipDiskCache(ImageOptionsBuilder builder) {
            return builder.skipDiskCache;
        }

        public static  boolean isDontAnimate(ImageOptionsBuilder builder) {
            return builder.dontAnimate;
        }

        public static  boolean isDontTransform(ImageOptionsBuilder builder) {
            return builder.dontTransform;
        }

        public static  DiskCacheMode getDiskCacheStrategy(ImageOptionsBuilder builder) {
            return builder.diskCacheStrategy;
        }

        public static  float getThumbnailMultiplier(ImageOptionsBuilder builder) {
            return builder.thumbnailMultiplierValue;
        }

        public static  String getUrl(ImageOptionsBuilder builder) {
            return builder.url;
        }

        /**
         * Returns the raw SimpleTarget type, while the outer class and the fluent setter use
         * SimpleTarget<Bitmap>.
         */
        public static  SimpleTarget getSimpleTarget(ImageOptionsBuilder builder) {
            return builder.simpleTarget;
        }

        public static  NotificationTarget getNotificationTarget(ImageOptionsBuilder builder) {
            return builder.notificationTarget;
        }

        public static  AppWidgetTarget getAppWidgetTarget(ImageOptionsBuilder builder) {
            return builder.appWidgetTarget;
        }

        /**
         * Integer ids may be null, meaning not set; the constructor copies null through unchanged.
         */
        public static  Integer getFallbackId(ImageOptionsBuilder builder) {
            return builder.fallbackId;
        }

        public static  Priority getPriority(ImageOptionsBuilder builder) {
            return builder.priority;
        }

        public static boolean isUseAnimationPool(ImageOptionsBuilder builder) {
            return builder.useAnimationPool;
        }

        public static  int getRetryCount(ImageOptionsBuilder builder) {
            return builder.retryCount;
        }

        public static  boolean isAutoClone(ImageOptionsBuilder builder) {
            return builder.autoClone;
        }

        public static  boolean isKeepAspect(ImageOptionsBuilder builder) {
            return builder.keepAspect;
        }
        public static int getMaxAge(ImageOptionsBuilder builder) {
            return builder.maxAge;
        }

        public static int setSampleSize(ImageOptionsBuilder builder, int sampleSize) {
            builder.sampleSize = sampleSize;
            return builder.sampleSize;
        }

        public static Integer getPlaceholderId(ImageOptionsBuilder builder) {
            return builder.placeholderId;
        }

        public static Integer getErrorId(ImageOptionsBuilder builder) {
            return builder.errorId;
        }

        public static boolean isCenterCrop(ImageOptionsBuilder builder) {
            return builder.centerCrop;
        }

        /**
         * The static and fluent setMaxAge write the same field; the fluent one returns the
         * builder.
         */
        public static int setMaxAge(ImageOptionsBuilder builder, int maxAge) {
            builder.maxAge = maxAge;
            return builder.maxAge;
        }

        public static ImageTransformation getTransformation(ImageOptionsBuilder builder) {
            return builder.transformation;
        }

        public static int setFrameCount(ImageOptionsBuilder builder, int frameCount){
            builder.frameCount = frameCount;
            return  builder.frameCount;
        }


        public  static boolean setPreload(ImageOptionsBuilder builder, boolean preload) {
            builder.preload = preload;
            return builder.preload;
        }

        public static boolean setUseAnimationPool(ImageOptionsBuilder builder, boolean useAnimationPool) {
            builder.useAnimationPool = useAnimationPool;
            return builder.useAnimationPool;
        }

        public static boolean setIgnoreCertificates(ImageOptionsBuilder builder, boolean ignoreCertificates){
            builder.ignoreCertificates = ignoreCertificates;
            return  builder.ignoreCertificates;
        }

        public static boolean setAllowHardware(ImageOptionsBuilder builder, boolean allowHardware){
            builder.allowHardware = allowHardware;
            return builder.allowHardware;
        }

        public static boolean setDisableAnimation(ImageOptionsBuilder builder, boolean disableAnimation) {
            builder.disableAnimation = disableAnimation;
            return builder.disableAnimation;
        }

        public static AppWidgetTarget setAppWidgetTarget(ImageOptionsBuilder builder, AppWidgetTarget appWidgetTarget) {
            builder.appWidgetTarget = appWidgetTarget;
            return builder.appWidgetTarget;
        }

        public static Integer setErrorId(ImageOptionsBuilder builder, Integer errorId) {
            builder.errorId = errorId;
            return builder.errorId;
        }

        public static Integer setFallbackId(ImageOptionsBuilder builder, Integer fallbackId) {
            builder.fallbackId = fallbackId;
            return builder.fallbackId;
        }

        public static boolean setDontAnimate(ImageOptionsBuilder builder, boolean dontAnimate) {
            builder.dontAnimate = dontAnimate;
            return builder.dontAnimate;
        }

        public static boolean setDontTransform(ImageOptionsBuilder builder, boolean dontTransform) {
            builder.dontTransform = dontTransform;
            return builder.dontTransform;
        }

        public static  boolean setAutoClone(ImageOptionsBuilder builder, boolean autoClone) {
            builder.autoClone = autoClone;
            return builder.autoClone;
        }

        public static boolean setKeepAspect(ImageOptionsBuilder builder, boolean keepAspect) {
            builder.keepAspect = keepAspect;
            return builder.keepAspect;
        }

        public static NotificationTarget setNotificationTarget(ImageOptionsBuilder builder, NotificationTarget notificationTarget) {
            builder.notificationTarget = notificationTarget;
            return builder.notificationTarget;
        }

        /**
         * toBuilder copies back the url stored here, but detectFormat looks only at its own url
         * argument.
         */
        public static String setUrl(ImageOptionsBuilder builder, String url) {
            builder.url = url;
            return builder.url;
        }

        public static boolean setSkipDiskCache(ImageOptionsBuilder builder, boolean skipDiskCache) {
            builder.skipDiskCache = skipDiskCache;
            return builder.skipDiskCache;
        }

        /**
         * Fluent setters cover only autoClone, keepAspect, dontAnimate, overrideWidth, maxAge,
         * both cache flags, placeholderId, diskCacheStrategy, priority and simpleTarget. Values
         * such as errorId, tag or url need the static forms.
         */
        public ImageOptionsBuilder setAutoClone(boolean autoClone) {
            this.autoClone = autoClone;
            return this;
        }

        public ImageOptionsBuilder setKeepAspect(boolean keepAspect) {
            this.keepAspect = keepAspect;
            return this;
        }

        public static SimpleTarget setSimpleTarget(ImageOptionsBuilder builder, SimpleTarget simpleTarget) {
            builder.simpleTarget = simpleTarget;
            return builder.simpleTarget;
        }

        /**
         * Static counterpart of setSkipMemoryCache(boolean); toBuilder uses it to pass on
         * detectFormat's result.
         */
        public static boolean setSkipMemoryCache(ImageOptionsBuilder builder, boolean skipMemoryCache) {
            builder.skipMemoryCache = skipMemoryCache;
            return builder.skipMemoryCache;
        }

        public ImageOptionsBuilder setDontAnimate(boolean dontAnimate) {
            this.dontAnimate = dontAnimate;
            return this;
        }

        public static ImageTransformation setTransformation(ImageOptionsBuilder builder, ImageTransformation transformation) {
            builder.transformation = transformation;
            return builder.transformation;
        }

        public ImageOptionsBuilder setOverrideWidth(int overrideWidth) {
            this.overrideWidth = overrideWidth;
            return this;
        }

        public ImageOptionsBuilder setMaxAge(int maxAge) {
            this.maxAge = maxAge;
            return this;
        }

        /**
         * Accepts null, and build() then carries a null strategy into ImageOptions.
         */
        public static DiskCacheMode setDiskCacheStrategy(ImageOptionsBuilder builder, DiskCacheMode diskCacheStrategy) {
            builder.diskCacheStrategy = diskCacheStrategy;
            return builder.diskCacheStrategy;
        }

        public ImageOptionsBuilder setSkipDiskCache(boolean skipDiskCache) {
            this.skipDiskCache = skipDiskCache;
            return this;
        }

        public static Priority setPriority(ImageOptionsBuilder builder, Priority priority) {
            builder.priority = priority;
            return builder.priority;
        }

        public static Integer setPlaceholderId(ImageOptionsBuilder builder, Integer placeholderId) {
            builder.placeholderId = placeholderId;
            return builder.placeholderId;
        }

        public static  String getTag(ImageOptionsBuilder builder) {
            return builder.tag;
        }

        /**
         * The tag can be set and carried from builder to options and back through toBuilder, but
         * ImageOptions has no public getter for it.
         */
        public static  String setTag(ImageOptionsBuilder builder, String tag) {
            builder.tag = tag;
            return builder.tag;
        }

        public static boolean setCenterCrop(ImageOptionsBuilder builder, boolean centerCrop) {
            builder.centerCrop = centerCrop;
            return builder.centerCrop;
        }


        /**
         * Each call creates a new ImageOptions from the builder's current values; later builder
         * changes do not alter objects already built.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }

        /**
         * 1 crops the image to fill the view; any other type fits it.
         */
        public ImageOptionsBuilder setScaleType(int scaleType) {
            this.centerCrop = scaleType == 1;
            return this;
        }

        public ImageOptionsBuilder setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public ImageOptionsBuilder setAsGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        /**
         * Fluent counterpart of the static setPlaceholderId; passing null clears a previous id.
         */
        public ImageOptionsBuilder setPlaceholderId(Integer placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        /**
         * Sets only overrideWidth; overrideHeight keeps its value, which is 0 unless set through
         * the static setter.
         */
        public ImageOptionsBuilder setSize(int size) {
            return setOverrideWidth(size);
        }

        public ImageOptionsBuilder setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public ImageOptionsBuilder setDiskCacheStrategy(DiskCacheMode diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public ImageOptionsBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Stores the target reference as given, and ImageOptions keeps that same reference.
         */
        public ImageOptionsBuilder setSimpleTarget(SimpleTarget<Bitmap> bitmapSimpleTarget) {
            this.simpleTarget = bitmapSimpleTarget;
            return this;
        }
    }


    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isAsGif() {
        return asGif;
    }
}
