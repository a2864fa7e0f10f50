package org;

import java.lang.reflect.Method;

/**
 * One mapping found by MethodUtils: the controller class, one of its methods and that method's
 * name. The bounds keep the fields typed Class and Method when a raw Tuple3 is read.
 */
public class Tuple3<A extends Class, B extends Method, C> {

	public A controller;
	public B method;
	public C methodName;

	public Tuple3(A controller, B method, C methodName) {
		this.controller = controller;
		this.method = method;
		this.methodName = methodName;
	}
}
