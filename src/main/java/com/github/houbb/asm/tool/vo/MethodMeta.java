/*
 * Holds what is needed to find one method in a class file, with setters that return this so they
 * chain. The class locates the file, name and descriptor pick out the method, and statics and
 * paramTypes fix which local variable slot each parameter occupies.
 */
package com.github.houbb.asm.tool.vo;

/**
 * 方法元数据：在 class 文件中找到一个方法所需的信息
 */
public class MethodMeta {

    private boolean statics;

    private String name;

    private Class declaringClass;

    private String descriptor;

    /**
     * The order must match the parameters in the descriptor.
     */
    private Class[] paramTypes;

    public boolean statics() {
        return statics;
    }

    public MethodMeta statics(boolean statics) {
        this.statics = statics;
        return this;
    }

    public String name() {
        return name;
    }

    public MethodMeta name(String name) {
        this.name = name;
        return this;
    }

    public Class declaringClass() {
        return declaringClass;
    }

    public MethodMeta declaringClass(Class declaringClass) {
        this.declaringClass = declaringClass;
        return this;
    }

    public String descriptor() {
        return descriptor;
    }

    public MethodMeta descriptor(String descriptor) {
        this.descriptor = descriptor;
        return this;
    }

    public Class[] paramTypes() {
        return paramTypes;
    }

    public MethodMeta paramTypes(Class[] paramTypes) {
        this.paramTypes = paramTypes;
        return this;
    }

}
