/*
 * Looks up Android resource IDs from dotted names such as R.drawable.icon, splitting on dots into
 * at most three parts and using the second part as the resource type and the third as the name.
 * getIdentifier asks Resources for the ID. getResource and getResouceArray read the static field
 * of the app's generated R inner class by reflection, and getStyleableIntArray scans R$styleable
 * by name.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.eltator.gamesdk.status.TwBaseInfo;

import java.lang.reflect.Field;

public class TWResourceHelper {

  public static int getIdentifier(Context context, String id) {
    if (null != id) {
      // The limit of 3 keeps later dots in the name: "R.string.a.b" gives type string and name
      // a.b; an id with fewer than three parts returns 0.
      String[] splits = id.split("\\.", 3);
      if (splits.length == 3) {
        return context.getResources().getIdentifier(splits[2], splits[1], context.getPackageName());
      }
    }
    return 0;
  }

  /**
   * 如果刚好是 2 部份，暂无处理
   */
  public static int getResource(Context context, String id) {
    String name = id;
    String type;
    int result = 0;
    String[] splits = name.split("\\.", 3);
    if (splits.length == 3) {
      type = splits[1];
      name = splits[2];
      Integer obj = (Integer) getResourceId(context, name, type);
      Log.e("eltator", "(Integer) obj : " + obj);
      result = obj == null ? 0 : obj;
    }
    return result;
  }

  public static int[] getResouceArray(Context context, String id) {
    String name = id;
    String type;
    int[] result = new int[0];
    String[] splits = name.split("\\.", 3);
    if (splits.length == 3) {
      type = splits[1];
      name = splits[2];
      Object obj = getResourceId(context, name, type);
      result = obj == null ? new int[0] : (int[]) obj;
    }
    return result;
  }

  private static Object getResourceId(Context context, String name, String type) {
    Object obj = null;
    Log.e("eltator", "name : " + name + "," + "type : " + type);
    try {
      // Generated R classes nest one class per resource type, so type layout maps to
      // <package>.R$layout; any lookup failure is logged and yields null.
      String classname = context.getPackageName() + ".R$" + type;
      Class cls = Class.forName(classname);

      Field field = cls.getField(name);

      obj = field.get(cls);

    } catch (Exception e) {
      Log.e("eltator", "缺少" + type + "文件!");
      e.printStackTrace();
    }
    return obj;
  }

  /**
   * 获取 styleable 数组对应的 int[]
   */
  public static int[] getStyleableIntArray(String name) {
    try {
      // Uses the global TwBaseInfo.gContext rather than a passed Context, and returns null when no
      // field name matches or reflection fails.
      Class<?> localClass = Class
          .forName(TwBaseInfo.gContext.getPackageName() + ".R$styleable");
      Field[] fields = localClass.getFields();
      for (Field field: fields) {
        if (field.getName().equals(name)) {
          int[] ret = (int[]) field.get(null);
          for (int i = 0; i < ret.length; i++) {
            Log.e("eltator",  "第" + i + "个id : " + ret[i] + "");
          }
          return ret;
        }
      }
    } catch (Throwable t) {
      Log.e("eltator", t.getMessage());
      t.printStackTrace();
    }
    return null;
  }
}
