/*
 * Declares one permission-name string as a constant in a nested class.
 */
package com.daldaria;

public final class Manifest {
	public static final class permission {
		public static final String yige = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.yige";
	}
}
