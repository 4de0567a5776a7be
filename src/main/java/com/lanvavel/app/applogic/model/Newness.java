/*
 * Holds one newness entry as an id and a text value, with getters and setters for both; the
 * protected no-argument constructor leaves both null for subclasses or same-package code.
 */
package com.lanvavel.app.applogic.model;

public class Newness {
	
	protected String newnessId;
	private String newness;

	protected Newness(){
		
	}
	public Newness(String newnessId, String newness){
		this.newnessId = newnessId;
		this.newness = newness;
	}
	public Newness(String id, String code, String newnessId, String newness){
		this.newnessId = newnessId;
		this.newness = newness;
	}
	public String getNewnessId() {
		return newnessId;
	}
	public void setNewnessId(String newnessId) {
		this.newnessId = newnessId;
	}
	public String getNewness() {
		return newness;
	}
	public void setNewness(String newness) {
		this.newness = newness;
	}
}
