/*
 * Pairs one password hint kind with a boolean status.
 */
package com.talvotra.flo.models;

/**
 * This model class will maintain the Password hint status.
 */
public class PasswordHintStatus
{
	public static final int HINT_NAME_LOWER_CASE = 1;
	public static final int HINT_NAME_UPPER_CASE = 2;
	public static final int HINT_NAME_SPECIAL_CHAR = 3;
	public static final int HINT_NAME_NUMERIC = 4;
	public static final int HINT_NAME_LENGTH = 5;


	/**
	 * Holds one of the HINT_NAME constants from 1 to 5, but neither constructor checks the value;
	 * the no-argument constructor leaves it at 0, which matches no constant.
	 */
	public int hintName;
	public boolean status;

	public PasswordHintStatus()
	{

	}

	public PasswordHintStatus(int hintName, boolean status)
	{
		this.hintName = hintName;
		this.status = status;
	}
}
