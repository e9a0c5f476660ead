/*
 * Callback pair that reports which requested permissions were granted and which were denied.
 */
package com.quadania.mobileappsdk.datasdk.permissionservice;

public interface PermissionCallback {
	void onGranted(String... permissions);

	void onDenied(String... permissions);
}
