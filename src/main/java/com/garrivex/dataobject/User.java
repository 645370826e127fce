/*
 * Plain public-field holder for one user's id, name, email and password.
 */
package com.garrivex.dataobject;

public class User {
	public int userID;
	public String firstName;
	public String lastName;
	public String email;
	public String password;

}
