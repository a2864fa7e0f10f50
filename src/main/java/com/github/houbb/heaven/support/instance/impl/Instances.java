package com.github.houbb.heaven.support.instance.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实例工具类
 */
public final class Instances {

    /**
     * One instance per class, shared by all threads.
     */
    private static final Map<Class, Object> SINGLETONS = new ConcurrentHashMap<>();

    private Instances() {
    }

    /**
     * 获取单例：第一次使用时通过无参构造器创建，之后复用
     *
     * @param clazz 类
     * @param <T>   类型
     * @return 实例
     */
    public static <T> T singleton(Class<T> clazz) {
        return clazz.cast(SINGLETONS.computeIfAbsent(clazz, key -> {
            try {
                return key.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }));
    }

}
