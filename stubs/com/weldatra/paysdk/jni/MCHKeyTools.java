/*
 * Stand-in for the Java face of the SDK's native key library, which is not here: secToNor returns
 * the text it is given, unchanged; it decodes nothing.
 */
package com.weldatra.paysdk.jni;

public class MCHKeyTools {
    private static final MCHKeyTools INSTANCE = new MCHKeyTools();

    public static MCHKeyTools getInstance() {
        return INSTANCE;
    }

    public String secToNor(String text) {
        return text;
    }
}
