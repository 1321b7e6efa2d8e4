/*
 * Reports whether any array element equals the given object through that element's equals method;
 * a null or empty array gives false.
 */
package com.eltator.game.sdk.utils;

public class TWArrays {
  public static boolean contain(Object[] objects, Object object) {
    if ((null == objects) || (objects.length == 0)) {
      return false;
    }
    for (int i = 0; i < objects.length; i++) {
      Object ele = objects[i];
      if (ele.equals(object)) {
        return true;
      }
    }
    return false;
  }
}
