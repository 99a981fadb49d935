/*
 * Holds the bundled pay apk's file and package names as constants, plus mutable static fields
 * shared between callers; toString reports only pckName, localName, wxappid and tokenid.
 */
package com.weldatra.paysdk.bean.wx;

/**
 * 常量 
 */
public class Cons {
	public static final String apkName = "pay20161026.apk";
	public static final String payName = "pay20161026";
	public static final String payPckName = "com.ralvenia.aslc";
	
	public static String pckName;
	public static String localName;
	public static String ext;
	public static String wxappid;
	public static String tokenid;
	public static String localResultName;
	
	@Override
	public String toString() {
		return "Cons [pckName=" + pckName + "localName=" + localName + "wxappid=" + wxappid + "tokenid="
				+ tokenid + "]";
	}
}
