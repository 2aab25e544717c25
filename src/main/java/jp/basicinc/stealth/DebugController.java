/*
 * Holds one compile-time debug switch, IS_DDAD, fixed to false.
 */
package jp.basicinc.stealth;

public class DebugController {

	public static final boolean IS_DDAD = false;

}
