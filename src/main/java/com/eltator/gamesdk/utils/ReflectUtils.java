package com.eltator.gamesdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射调用的工具类
 */

public class ReflectUtils {


    /**
     * 根据 对象、方法名和对应的方法参数 通过反射获取 Method 对象，从对象的类开始沿父类链向上查找
     *
     * @param target
     * @param name
     * @param parameterTypes
     * @return
     */
    public static Method getDeclaredMethod(Object target, String name, Class<?>... parameterTypes) {
        for (Class<?> clazz = target.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredMethod(name, parameterTypes);
            } catch (Exception e) {
                //当前类中找不到时，继续在父类中查找
            }
        }

        return null;
    }

    /**
     * 执行 目标对象的 方法
     *
     * @param target         目标对象
     * @param methodName     方法名称
     * @param parameterTypes 方法参数类型数组
     * @param parameters     方法参数数组
     * @return 方法返回值
     */
    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] parameters) {
        Method method = ReflectUtils.getDeclaredMethod(target, methodName, parameterTypes);

        if (null != method) {
            try {
                method.setAccessible(true);
                return method.invoke(target, parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 根据 对象、属性名通过反射获取 Field对象，从对象的类开始沿父类链向上查找
     *
     * @param target
     * @param name   属性名
     * @return Field
     */
    public static Field getDeclaredField(Object target, String name) {
        for (Class<?> clazz = target.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                //当前类中找不到时，继续在父类中查找
            }
        }

        return null;
    }

    /**
     * 设置目标属性的 值
     *
     * @param target    目标的对象
     * @param fieldName 属性名称
     * @param value     属性值
     */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        Field field = ReflectUtils.getDeclaredField(target, fieldName);
        if (null == field) {
            return;
        }
        field.setAccessible(true);//设置些属性是可以访问的
        try {
            field.set(target, value);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取目标属性的值
     *
     * @param target    对象
     * @param fieldName 属性名称
     * @return 属性值
     */
    public static Object getFieldValue(Object target, String fieldName) {
        Object value = null;
        Field field = ReflectUtils.getDeclaredField(target, fieldName);
        if (null == field) {
            return null;
        }
        field.setAccessible(true);//设置些属性是可以访问的
        try {
            value = field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

}
