/*
 * Contract for objects that return a layout resource id for a given Context.
 */
package com.evvenia.gup.view.layout;

import android.content.Context;

public interface IAccountLayoutId {
    int providerLayoutId(Context context);
}
