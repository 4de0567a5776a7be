/*
 * Plain mutable holder pairing an id with a name; both values are stored as given, without checks.
 */
package com.prideza.core.filtersFragments;

public class Criteria {

	String _id;
	String _name;
	
	public Criteria(String id, String name) {
		_id = id;
		_name = name;
	
	}

	
	public String getId() {
		return _id;
	}
	public void setId(String id) {
		this._id = id;
	}
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}
	

	
}
