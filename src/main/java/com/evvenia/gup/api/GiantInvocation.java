/*
 * Marks the caller of convertSuccess; only UI gets the privacy prompt and normal toast.
 */
package com.evvenia.gup.api;

public enum GiantInvocation {

    UI, INTERFACE
}
