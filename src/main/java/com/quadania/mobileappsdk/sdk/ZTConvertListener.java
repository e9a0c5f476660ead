/*
 * Callbacks for a conversion's failure or success, each handed the IZTLibBase to notify.
 */
package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;

public interface ZTConvertListener {
	void onFailure(Throwable error, String content, IZTLibBase base);
	void onSuccess(int what, IZTLibBase base);
	void onSuccess(ZTSDK obj, IZTLibBase base);
}
