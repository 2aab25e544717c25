/*
 * Declares a native entry point that passes one string to native code.
 */
package jp.basicinc.stealth;

public class AMCocos2dxInterface {
	public static native void nativeMethod(String str);
}
