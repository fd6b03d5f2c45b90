/*
 * View binding of base's R.layout.view_props, a <merge> layout that PropsView inflates into itself:
 * the level background, the icon, the duration tag, the stroked count and the name.
 */
package com.cyvenor.groot.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.base.R;
import com.cyvenor.groot.base.ui.view.StrokeTextView;

public final class ViewPropsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout propsBg;

  @NonNull
  public final StrokeTextView propsCount;

  @NonNull
  public final TextView propsDurationTag;

  @NonNull
  public final ImageView propsIcon;

  @NonNull
  public final TextView propsName;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private ViewPropsBinding(@NonNull View rootView, @NonNull FrameLayout propsBg,
      @NonNull StrokeTextView propsCount, @NonNull TextView propsDurationTag,
      @NonNull ImageView propsIcon, @NonNull TextView propsName) {
    this.rootView = rootView;
    this.propsBg = propsBg;
    this.propsCount = propsCount;
    this.propsDurationTag = propsDurationTag;
    this.propsIcon = propsIcon;
    this.propsName = propsName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPropsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // A <merge> layout has no root of its own, so its views must go into a real parent; that is
    // why parent is required here and attachToParent is not used.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a non-null root attaches the merged children directly to parent.
    inflater.inflate(R.layout.view_props, parent);
    // The parent then acts as the root in which bind searches for the five views.
    return bind(parent);
  }

  @NonNull
  public static ViewPropsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking the view up, so a break out of this block leaves id
    // naming the first missing view; for example, a layout without props_count ends here with id
    // equal to R.id.props_count.
    missingId: {
      id = R.id.props_bg;
      FrameLayout propsBg = ViewBindings.findChildViewById(rootView, id);
      if (propsBg == null) {
        break missingId;
      }

      id = R.id.props_count;
      StrokeTextView propsCount = ViewBindings.findChildViewById(rootView, id);
      if (propsCount == null) {
        break missingId;
      }

      id = R.id.props_duration_tag;
      TextView propsDurationTag = ViewBindings.findChildViewById(rootView, id);
      if (propsDurationTag == null) {
        break missingId;
      }

      id = R.id.props_icon;
      ImageView propsIcon = ViewBindings.findChildViewById(rootView, id);
      if (propsIcon == null) {
        break missingId;
      }

      id = R.id.props_name;
      TextView propsName = ViewBindings.findChildViewById(rootView, id);
      if (propsName == null) {
        break missingId;
      }

      // Reached only when all five lookups found their view.
      return new ViewPropsBinding(rootView, propsBg, propsCount, propsDurationTag, propsIcon,
          propsName);
    }
    // getResourceName gives the full resource name, such as package:id/props_count, for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
