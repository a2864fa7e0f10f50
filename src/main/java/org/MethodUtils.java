/*
 * Lists a (class, method, method name) triple for each method declared in loadable classes found
 * under "src/" plus the given class's package path, relative to the working directory. getMapping
 * builds that path, getClassNames walks it recursively into dotted names, and getClassByClassName
 * loads each name.
 */
package org;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MethodUtils {

	/**
	 * Classes that fail to load add no entries, and a missing directory gives an empty list.
	 */
	public static List<Tuple3> getMapping(Class clz) {
		// 取得路径
		String clzName = clz.getPackage() != null ? clz.getPackage().getName() : "";
		String path = "src/" + clzName.replace(".", "/");
		List<String> classNames = new ArrayList<String>();
		// 取得工程下的所有类名
		getClassNames(path, clzName, classNames);
		List<Tuple3> mappings = new ArrayList<Tuple3>();
		for (String classString : classNames) {
			Class newClz = getClassByClassName(classString);
			if (newClz != null) {
				// 用于取得所有的反射方法
				Method[] methods = newClz.getDeclaredMethods();
				for (int i = 0; i < methods.length; i++) {
					Method method = methods[i];
					Tuple3<Class, Method, String> tuple3 = new Tuple3<Class, Method, String>(newClz, method,
							method.getName());
					mappings.add(tuple3);
				}
			}
		}
		return mappings;
	}

	/**
	 * Returns null unless the name contains ".java", which is removed before Class.forName, e.g.
	 * "org.util.X.java" loads "org.util.X"; a failed load prints the trace and also returns null.
	 */
	static Class getClassByClassName(String classString) {
		Class clz = null;
		try {
			if (classString.contains(".java")) {
				classString = classString.replace(".java", "").trim();
				clz = Class.forName(classString);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clz;

	}

	/**
	 * Results are appended to classNames; a path that is not a directory adds nothing.
	 */
	static void getClassNames(String path, String packageName, List<String> classNames) {
		File file = new File(path);
		// 获取文件里面的每个文件 保存在数组
		if (file.isDirectory()) {// 文件夹
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File subFile = files[i];
				if (subFile.isDirectory()) {// 如果还是文件夹
					// 如果是在web目录下就不管它，不在web下就递归
					if (!subFile.getName().equals("web")) {
						getClassNames(subFile.getPath(), packageName, classNames);

					}
				} else {// 如果是文件
					if (packageName.equals("")) {
						// Cuts the leading "src/" (4 chars) and turns separators into dots, e.g.
						// "src\a\B.java" or "src/a/B.java" gives "a.B.java".
						String classValue = subFile.getPath().substring(4).replace("\\", ".").replace("/", ".");
						classNames.add(classValue);
					} else {
						// The package path in the platform's separators, e.g. "a\b" or "a/b".
						int begin = subFile.getPath().lastIndexOf(packageName.replace(".", File.separator));
						int end = subFile.getPath().lastIndexOf(subFile.getName()) - 1;
						String classValue2 = subFile.getPath().substring(begin, end);
						String classValue3 = subFile.getName().replace(".class", "");
						// 转化
						classNames.add(classValue2.replace("\\", ".").replace("/", ".") + "." + classValue3);

					}
				}
			}
		}
	}
}
