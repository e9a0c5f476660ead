/*
 * Callbacks marking when an order request starts and finishes.
 */
package com.quadania.mobileappsdk.sdk;

public interface ZTPayIntf {

	public void payStart();

	public void payEnd(int status);
}
