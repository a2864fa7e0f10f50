/*
 * Checks both ways of getting parameter names, on a method and on a constructor: from the class
 * file, which needs the test classes compiled with local variable tables, and from Param
 * annotations. The cases cover slot widths, static versus instance methods and null input.
 */
package com.github.houbb.asm.tool.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.Param;
import org.junit.Test;

public class AsmMethodsTest {

    /**
     * Static, so a sits in slot 0 and, being long, pushes b to slot 2.
     */
    static long sum(long a, int b) {
        return a + b;
    }

    /**
     * An instance method whose double takes two slots, so age is read from slot 4; only name
     * carries Param.
     */
    String login(@Param("user") String name, double score, int age) {
        return name;
    }

    static class Book {
        /**
         * Book is a static nested class, so its constructor still has this in slot 0, which puts
         * title in slot 1 and size in slot 2.
         */
        Book(String title, @Param("bytes") long size) {
        }
    }

    @Test
    public void methodNamesComeFromTheClassFile() throws Exception {
        Method sum = AsmMethodsTest.class.getDeclaredMethod("sum", long.class, int.class);
        Method login = AsmMethodsTest.class.getDeclaredMethod("login", String.class, double.class, int.class);
        assertEquals(Arrays.asList("a", "b"), AsmMethods.getParamNamesByAsm(sum));
        assertEquals(Arrays.asList("name", "score", "age"), AsmMethods.getParamNamesByAsm(login));
    }

    @Test
    public void constructorNamesComeFromTheClassFile() throws Exception {
        Constructor book = Book.class.getDeclaredConstructor(String.class, long.class);
        assertEquals(Arrays.asList("title", "size"), AsmMethods.getParamNamesByAsm(book));
    }

    @Test
    public void annotationNamesAreParamValues() throws Exception {
        Method login = AsmMethodsTest.class.getDeclaredMethod("login", String.class, double.class, int.class);
        Constructor book = Book.class.getDeclaredConstructor(String.class, long.class);
        assertEquals(Arrays.asList("user", null, null), AsmMethods.getParamNamesByAnnotation(login));
        assertEquals(Arrays.asList(null, "bytes"), AsmMethods.getParamNamesByAnnotation(book));
    }

    @Test
    public void nullMethodOrConstructorIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> AsmMethods.getParamNamesByAsm((Method) null));
        assertThrows(IllegalArgumentException.class, () -> AsmMethods.getParamNamesByAnnotation((Constructor) null));
    }
}
