/*
 * Defines integer codes for message categories: INFO through CONFORMANT take 0 to 5, and OTHER is
 * 9.
 */
package jp.gr.alic.testsuite.util;


public interface MessageType{

  	public static final int INFO       = 0;
	public static final int WARNING    = 1;
	public static final int PASSED     = 2;
	public static final int FAILED     = 3;
	public static final int TERMINATE  = 4;
	public static final int CONFORMANT = 5;	
	
	public static final int OTHER	   = 9;

}
