/*
 * Binds the dialog_top_function layout, a LinearLayout root holding a RecyclerView. inflate builds
 * the view tree and hands it to bind, which looks up the required child and throws when it is
 * missing. The resulting binding exposes the views as final fields.
 */
package com.cyvenor.groot.voice.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvenor.groot.voice.R;

/**
 * 这个类是一个 ViewBinding 类，根视图为 {@link LinearLayout}。
 */
public final class DialogTopFunctionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView funcListRv;

  /**
   * This is the same object as rootView, because bind takes it by casting the root.
   */
  @NonNull
  public final LinearLayout rootContainer;

  public DialogTopFunctionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView funcListRv,
      @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.funcListRv = funcListRv;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * 静态方法，用于绑定布局文件中的视图
   * @param rootView 视图的根视图
   * @return 绑定对象
   */
  @NonNull
  public static DialogTopFunctionBinding bind(@NonNull View rootView) {
    
    int id;
    missingId: {
      
      // findChildViewById searches the root's children and their descendants, not the root itself;
      // a null result jumps to the error path with id already holding R.id.funcList_rv.
      RecyclerView funcListRv = ViewBindings.findChildViewById(rootView, id = R.id.funcList_rv);
      if (funcListRv == null) {
        break missingId;
      }

      // The root is used directly as the container, so a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout rootContainer = (LinearLayout) rootView;
      return new DialogTopFunctionBinding(((LinearLayout) rootView), funcListRv, rootContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * 静态工厂方法，用于生成布局视图
   * @param inflater 布局控制器
   * @return 绑定对象
   */
  @NonNull
  public static DialogTopFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * 静态工厂方法，用于生成布局视图
   * @param inflater 布局生成器
   * @param parent 父视图
   * @param attachToParent 是否将生成的视图附加到父视图中
   * @return 绑定对象
   */
  @NonNull
  public static DialogTopFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, but with the parent so the root's layout params come from it;
    // when attachToParent is true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_top_function, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

}
