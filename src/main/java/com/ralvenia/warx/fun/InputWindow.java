/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.ralvenia.warx.fun;

public class InputWindow
{
}
