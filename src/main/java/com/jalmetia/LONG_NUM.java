/*
 * Mutable holder letting methods read or set a length through an argument.
 */
package com.jalmetia;

public class LONG_NUM
{ 
	public long   ulLength = 0;
	public int    nLen = 0;			
};
