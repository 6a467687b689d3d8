/*
 * A single process-wide static flag, false at class load, that other code sets and reads.
 */
package com.brilalin.serp3_0.config.state;

public class ResultReload {
	public static boolean ON_RESULT_RELOAD = false;
}
