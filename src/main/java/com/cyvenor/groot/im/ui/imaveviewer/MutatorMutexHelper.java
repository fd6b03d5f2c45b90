/*
 * Gets the drag mutex of a flick-to-dismiss state by reading a private field through reflection,
 * because the field has no public accessor. Any failure inside the reflection block becomes a null
 * result.
 */
package com.cyvenor.groot.im.ui.imaveviewer;

import androidx.compose.foundation.MutatorMutex;
import androidx.compose.foundation.gestures.Draggable2DState;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

import me.saket.telephoto.flick.FlickToDismissState;
import me.saket.telephoto.flick.RealFlickToDismissState;

public class MutatorMutexHelper {

  /**
   * 获取 dragMutex
   *
   * 通过反射读取 DefaultDraggable2DState 的 drag2DMutex，读取失败时返回 null
   */
  @Nullable
  public static MutatorMutex getDragMutex(FlickToDismissState flickToDismissState) {
    // Outside the try block: a FlickToDismissState that is not a RealFlickToDismissState throws
    // ClassCastException to the caller instead of returning null.
    Draggable2DState impl = ((RealFlickToDismissState) flickToDismissState).getDraggableState();
    try {
      // A missing class or field, an impl of another type (IllegalArgumentException from get), or
      // a value that is not a MutatorMutex all end in the catch below and return null.
      Class<?> c = Class.forName("androidx.compose.foundation.gestures.DefaultDraggable2DState");
      Field mutexMember = c.getDeclaredField("drag2DMutex");
      mutexMember.setAccessible(true);
      Object mutex = mutexMember.get(impl);
      // Accessibility is reset only on the success path.
      mutexMember.setAccessible(false);
      return (MutatorMutex) mutex;
    } catch (Exception e) {
      return null;
    }
  }
}
