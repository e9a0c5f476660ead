package com.evvenia.gup.sharesdk.model;

/**
 * 第三方平台授权凭证, carried by {@link MShareUser}.
 */
public class MShareToken {
}
