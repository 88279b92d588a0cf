package com.renvinor.frame.delegate;

/**
 * Answer of an asynchronous action (a dialog, an ad) handed back to its caller.
 */
public interface Idelegate {
	/**
	 * value is the answer; for API_AlertDialog, where is the pressed button's constant.
	 */
	void callBack(Object value, int where);
}
