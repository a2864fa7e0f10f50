/*
 * Finds a method's parameter names from the local variable table in its declaring class file. The
 * class file is read as a resource and walked with an ASM ClassReader, and only the method whose
 * name and descriptor match the MethodMeta gets a visitor, which records slot to name. Those slots
 * are then walked in parameter order, so the list has one entry per parameter type.
 */
package com.github.houbb.asm.tool.reflection.method.core.impl;

import com.github.houbb.asm.tool.vo.MethodMeta;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 asm 读取 class 文件的局部变量表，获取方法参数名称
 */
public class AsmMethodParamName {

    /**
     * 获取参数名称列表
     *
     * @param methodMeta 方法元数据
     * @return 参数名称列表，按参数顺序；局部变量表中没有的参数为 null
     */
    public List<String> getParamNames(final MethodMeta methodMeta) {
        Class clazz = methodMeta.declaringClass();
        // Local variable slot -> name, for the one method that matches name and descriptor.
        final Map<Integer, String> slotNames = new HashMap<>();
        // getName gives the binary name, so a nested class such as AsmMethodsTest$Book maps to the
        // resource path ending in AsmMethodsTest$Book.class.
        try (InputStream inputStream = clazz.getResourceAsStream("/" + clazz.getName().replace('.', '/') + ".class")) {
            new ClassReader(inputStream).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    if (!name.equals(methodMeta.name()) || !descriptor.equals(methodMeta.descriptor())) {
                        return null;
                    }
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public void visitLocalVariable(String name, String descriptor, String signature, Label start, Label end, int index) {
                            // A slot can appear more than once in the table, and putIfAbsent keeps
                            // the first name seen for it.
                            slotNames.putIfAbsent(index, name);
                        }
                    };
                }
            }, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        // 静态方法从 0 开始，否则 0 为 this；long 和 double 占两个槽位
        int slot = methodMeta.statics() ? 0 : 1;
        List<String> names = new ArrayList<>();
        for (Class paramType : methodMeta.paramTypes()) {
            names.add(slotNames.get(slot));
            // Example: the instance method login(String, double, int) reads slots 1, 2 and 4,
            // since the double fills slots 2 and 3.
            slot += (paramType == long.class || paramType == double.class) ? 2 : 1;
        }
        return names;
    }

}
