package com.github.houbb.heaven.util.common;

/**
 * 参数校验工具类
 */
public final class ArgUtil {

    private ArgUtil() {
    }

    /**
     * 断言参数不为 null
     *
     * @param object 参数
     * @param name   参数名称
     * @throws IllegalArgumentException 参数为 null 时
     */
    public static void notNull(Object object, String name) {
        if (object == null) {
            throw new IllegalArgumentException(name + " can not be null!");
        }
    }

}
