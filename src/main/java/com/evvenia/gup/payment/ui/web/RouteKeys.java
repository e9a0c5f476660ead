/*
 * Keys for routing values; the only one defined is URL.
 */
package com.evvenia.gup.payment.ui.web;

public enum RouteKeys {

    URL
}
