/*
 * Holds one private owner_name string; the class declares no methods.
 */
package com.obraro.cotte.model;

public class TailorModel {
	
	private String owner_name;

}
