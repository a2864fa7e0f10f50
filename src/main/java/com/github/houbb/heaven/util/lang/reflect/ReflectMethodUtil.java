/*
 * Reads parameter names from Param annotations instead of from the class file, returning one entry
 * per parameter in declaration order.
 */
package com.github.houbb.heaven.util.lang.reflect;

import org.Param;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射方法工具类
 */
public final class ReflectMethodUtil {

    private ReflectMethodUtil() {
    }

    /**
     * 获取方法参数上 {@link Param} 注解指定的名称
     *
     * @param method 方法
     * @return 参数名称列表
     */
    public static List<String> getParamNames(Method method) {
        // getParameterAnnotations gives one array per parameter, which is empty for a parameter
        // that has no annotations.
        return getParamNames(method.getParameterAnnotations());
    }

    /**
     * 获取每个参数的 {@link Param} 值，没有该注解的参数为 null
     *
     * @param paramAnnotations 参数注解
     * @return 参数名称列表
     */
    public static List<String> getParamNames(Annotation[][] paramAnnotations) {
        List<String> names = new ArrayList<>(paramAnnotations.length);
        for (Annotation[] annotations : paramAnnotations) {
            // Starting at null keeps an unannotated parameter in the list, so positions still line
            // up with the parameters, e.g. ["user", null, null] for login.
            String name = null;
            for (Annotation annotation : annotations) {
                if (annotation instanceof Param) {
                    name = ((Param) annotation).value();
                }
            }
            names.add(name);
        }
        return names;
    }

}
