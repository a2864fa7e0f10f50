/*
 * Finds the parameter names of a method or constructor in one of two ways. The annotation path
 * reads them through ReflectMethodUtil. The ASM path fills a MethodMeta with the static flag, the
 * name, the ASM type descriptor, the parameter types and the declaring class, then hands it to
 * AsmMethodParamName. Every entry point first rejects a null argument through ArgUtil.
 */
package com.github.houbb.asm.tool.reflection;

import com.github.houbb.asm.tool.reflection.method.core.impl.AsmMethodParamName;
import com.github.houbb.asm.tool.vo.MethodMeta;
import com.github.houbb.heaven.support.instance.impl.Instances;
import com.github.houbb.heaven.util.common.ArgUtil;
import com.github.houbb.heaven.util.lang.reflect.ReflectMethodUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.objectweb.asm.Type;

/**
 * asm 方法工具类
 */
public final class AsmMethods {

    /**
     * Private, so this static utility class is never instantiated.
     */
    private AsmMethods() {
    }

    /**
     * 获取方法对应的参数名称列表
     *
     * @param method 方法
     * @return 参数名称列表
     */
    public static List<String> getParamNamesByAnnotation(Method method) {
        ArgUtil.notNull(method, "method");

        return ReflectMethodUtil.getParamNames(method);
    }

    /**
     * 获取方法对应的参数名称列表
     *
     * @param method 方法
     * @return 参数名称列表
     */
    public static List<String> getParamNamesByAsm(Method method) {
        ArgUtil.notNull(method, "method");

        // 获取参数列表
        boolean statics = Modifier.isStatic(method.getModifiers());
        String name = method.getName();
        // The ASM descriptor, e.g. "(ILjava/lang/String;)V" for void f(int, String), tells
        // overloads that share a name apart.
        String descriptor = Type.getMethodDescriptor(method);
        Class[] parameterTypes = method.getParameterTypes();
        Class clazz = method.getDeclaringClass();

        MethodMeta methodMeta = new MethodMeta();
        methodMeta.statics(statics).name(name)
                .declaringClass(clazz)
                .descriptor(descriptor)
                .paramTypes(parameterTypes);

        return Instances.singleton(AsmMethodParamName.class)
                .getParamNames(methodMeta);
    }

    /**
     * 获取构造器对应的参数名称列表
     *
     * @param constructor 构造器
     * @return 参数名称列表
     */
    public static List<String> getParamNamesByAnnotation(Constructor constructor) {
        ArgUtil.notNull(constructor, "constructor");

        // 获取参数注解
        Annotation[][] annotations = constructor.getParameterAnnotations();
        // Unlike the Method overload, only the parameter annotation matrix is passed on, one row
        // per parameter.
        return ReflectMethodUtil.getParamNames(annotations);
    }

    /**
     * 获取构造器对应的参数名称列表
     *
     * @param constructor 构造器
     * @return 参数名称列表
     */
    public static List<String> getParamNamesByAsm(Constructor constructor) {
        ArgUtil.notNull(constructor, "constructor");

        // 获取参数列表
        boolean statics = Modifier.isStatic(constructor.getModifiers());
        // In class files constructors carry the special name "<init>", so the ASM lookup has to
        // match that name rather than the class name.
        String name = "<init>";
        // Constructor descriptors always end in V, e.g. "(Ljava/lang/String;)V" for a constructor
        // taking one String.
        String descriptor = Type.getConstructorDescriptor(constructor);

        Class[] parameterTypes = constructor.getParameterTypes();
        Class clazz = constructor.getDeclaringClass();

        MethodMeta methodMeta = new MethodMeta();
        methodMeta.statics(statics).name(name)
                .declaringClass(clazz)
                .descriptor(descriptor)
                .paramTypes(parameterTypes);

        return Instances.singleton(AsmMethodParamName.class)
                .getParamNames(methodMeta);
    }

}
