package org.example;

import org.RequestMapping;

/**
 * Mapped on the class and on its method: GET or POST /user/login.
 */
@RequestMapping("/user")
public class UserController {

	@RequestMapping("/login")
	public String login(String name, int age) {
		return "welcome " + name + ", age " + age;
	}
}
