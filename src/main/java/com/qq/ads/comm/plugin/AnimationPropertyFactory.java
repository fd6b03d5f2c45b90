/*
 * Builds a size animation from two values, a start and an end, in a config. Each value is parsed
 * as a dimension. Values relative to the parent become fractions driven through
 * ParentSizeProperty, which multiplies them by the parent's width or height. Absolute values go
 * through widthProperty. Either way, each animated value ends up as the renderer size.
 * Combinations that cannot be expressed give null, and no holder is built.
 */
package com.qq.ads.comm.plugin;

import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;
import android.view.ViewParent;

import org.json.JSONArray;
import org.json.JSONObject;

class AnimationPropertyFactory extends AnimatorController.AnimatorBuilder {
    private PropertyValuesHolder createValuesHolder(JSONArray json) {
        ValueHolder value1 = ValueParser.parse(json.opt(0));
        ValueHolder value2 = ValueParser.parse(json.opt(1));

        ValueWrapper from = value1.toDimension(new JSONObject[0]);
        ValueWrapper to = value2.toDimension(new JSONObject[0]);

        // Each holds its value's axis (true for width) when that value is relative, or null when
        // it is absolute: useParentWidth describes the start value and useParentHeight the end
        // value.
        Boolean useParentWidth = from.isRelative() ? from.isWidthBased() : null;
        Boolean useParentHeight = to.isRelative() ? to.isWidthBased() : null;

        if (useParentWidth != null && useParentHeight != null) {
            // A start relative to width and an end relative to height, or the reverse, cannot
            // share one property, so nothing is animated.
            if (useParentWidth != useParentHeight) {
                return null;
            }

            // Percentages become fractions; for example 50% to 100% of the parent width animates
            // 0.5 to 1.0.
            return PropertyValuesHolder.ofFloat(new ParentSizeProperty(useParentHeight),
                    from.getPercent() / 100, to.getPercent() / 100);
        }

        // only the start value is relative to the parent; the end value must be zero.
        if (useParentWidth != null) {
            if (to.getPercent() != 0) {
                return null;
            }

            return PropertyValuesHolder.ofFloat(new ParentSizeProperty(useParentWidth),
                    from.getPercent() / 100, to.getPercent() / 100);
        }

        // only the end value is relative to the parent; the start value must be zero.
        if (useParentHeight != null) {
            if (from.getPercent() != 0) {
                return null;
            }

            return PropertyValuesHolder.ofFloat(new ParentSizeProperty(useParentHeight),
                    from.getPercent() / 100, to.getPercent() / 100);
        }

        // Neither value is relative, so the raw values are animated and truncated to an int
        // renderer size on each step.
        return PropertyValuesHolder.ofFloat(widthProperty, from.getValue(), to.getValue());
    }

    private final Property<AbstractComponent, Float> widthProperty
            = new Property<AbstractComponent, Float>(Float.class, "width") {
        @Override
        public Float get(AbstractComponent component) {
            View view = component.getView();
            return view == null ? 0f : (float) view.getWidth();
        }

        @Override
        public void set(AbstractComponent object, Float value) {
            if (value != null) {
                object.setRendererSize(value.intValue());
            }
        }

    };

    @Override
    public PropertyValuesHolder[] createHolders(AnimationConfig config) {
        JSONArray json = config.values;
        // Exactly two entries are required, the start and the end; any other count gives no
        // animation.
        if (json.length() != 2) {
            return null;
        }

        PropertyValuesHolder holder = createValuesHolder(json);
        if (holder == null) {
            return null;
        }

        return new PropertyValuesHolder[]{
                holder
        };
    }

    public AnimationPropertyFactory() {}

    public static final class ParentSizeProperty extends Property<AbstractComponent, Float> {
        private final boolean useWidth;

        public ParentSizeProperty(boolean useWidth) {
            super(Float.class, "widthP");
            this.useWidth = useWidth;
        }

        /**
         * Holds the parent's size from the first call where it is positive, and later frames reuse
         * it.
         */
        private int cachedSize;

        @Override
        public Float get(AbstractComponent object) {
            // this property is write only.
            return null;
        }

        @Override
        public void set(AbstractComponent object, Float value) {
            if (cachedSize <= 0) {
                View view = object.getView();
                if (view == null) {
                    return;
                }

                ViewParent parent = view.getParent();
                if (!(parent instanceof View)) {
                    return;
                }

                View parentView = (View) parent;
                cachedSize = useWidth ? parentView.getWidth() : parentView.getHeight();
                if (cachedSize <= 0) {
                    return;
                }
            }

            // Example: a cached parent width of 400 and a value of 0.5 set a renderer size of 200.
            int size = Float.valueOf(value * cachedSize).intValue();
            object.setRendererSize(size);
        }
    }
}
