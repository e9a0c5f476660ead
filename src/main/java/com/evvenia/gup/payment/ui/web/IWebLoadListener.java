/*
 * Callbacks reporting a page load's start with its URL, end, or error.
 */
package com.evvenia.gup.payment.ui.web;

public interface IWebLoadListener {

    void onLoadStart(String url);

    void onLoadEnd();

    void onLoadError();

}
