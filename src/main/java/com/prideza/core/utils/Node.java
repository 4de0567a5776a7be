/*
 * Holds a bank row whose toString shows only the bank field.
 */
package com.prideza.core.utils;

public class Node {
	public Long id;
	public String bank;
	
	@Override
	public String toString(){
		return bank;
	}
}
