/*
 * Plain holder with public rank, offset and title, each starting at its default.
 */
package com.garrivex.dataobject;

public class SwipeRefresh {

	public int rank;
	public int offset;
	public String title;
	
	public SwipeRefresh() {}
}
