package org.example;

/**
 * No mapping at all: found by its method's name, /price.
 */
public class PlainController {

	public String price(long id, double amount, boolean paid) {
		return "order " + id + ": " + amount + (paid ? " paid" : " open");
	}
}
