/*
 * Immutable value for one detail list row: a position, a name, a code and four info strings, set
 * once in the constructor and read through getters.
 */
package com.prideza.core.utils;

/**
 * Generic object to display in details list row
 *
 */
public class DetailRow {
	
	private int rowId;
	private String detailName;
	private String detailInfo1;
	private String detailInfo2;
	private String detailInfo3;
	private String detailInfo4;
	private String detailCode;
    
	/**
	 * The argument order differs from the field order: code comes third, before the four info
	 * values, so callers must pass it there.
	 */
	public DetailRow(int pos, String detailName, String code, String info1, String info2,String info3, String info4) {
		
		this.rowId = pos;
		this.detailName = detailName; 
		this.detailCode = code;
		this.detailInfo1 = info1;
		this.detailInfo2 = info2;
		this.detailInfo3 = info3;
		this.detailInfo4 = info4;
	}
	
	public int getRowId() {
		return rowId;
	}

	public String getDetailName() {
		return detailName;
	}

	public String getDetailInfo1() {
		return detailInfo1;
	}

	public String getDetailInfo2() {
		return detailInfo2;
	}

	public String getDetailInfo3() {
		return detailInfo3;
	}

	public String getDetailInfo4() {
		return detailInfo4;
	}

	public String getDetailCode() { return detailCode; }

}
