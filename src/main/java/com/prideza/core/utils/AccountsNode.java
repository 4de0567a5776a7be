/*
 * Holds a bank account row whose toString shows only the account text.
 */
package com.prideza.core.utils;

public class AccountsNode {
	public Long id;
	public String account;
	public Long bankId;
	
	@Override
	public String toString(){
		return account;
	}
}
