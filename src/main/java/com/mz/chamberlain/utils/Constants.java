/*
 * Integer codes for a point's state: normal, touched or marked wrong.
 */
package com.mz.chamberlain.utils;

public class Constants {
	/**正常状态*/
	public static final int POINT_STATE_NORMAL = 0;
	/**手指已经选择状态*/
	public static final int POINT_STATE_SELECTED = 1;
	/**密码错误状态*/
	public static final int POINT_STATE_WRONG = 2;
	
}
