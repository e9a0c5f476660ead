/*
 * Opens SDK web pages from the example game's host and checks the screen text each step returns:
 * the activity on top, its bar's labels in brackets and the address loaded in the web view. Both
 * the baseweb step and the openBaseWeb call reach GAWebActivity, whose intent extras carry the
 * game id and the hidden-tab flag. The policy calls open fixed addresses with channel_id and
 * game_id appended.
 */
package com.quadania.mobileappsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import sdktest.SdkTestCase;

public class WebActivityTest extends SdkTestCase {

    @Test
    public void openBaseWebShowsThePageWithItsBar() {
        started();
        String shown = host.step("baseweb:https://news.example/a?x=1");
        assertTrue(shown, shown.contains("on top: GAWebActivity [〈, 关闭, 后退, 前进, 刷新]"));
        assertTrue(shown, shown.contains("web view: https://news.example/a?x=1"));
        GAWebActivity top = (GAWebActivity) host.top();
        assertEquals("5001", top.getIntent().getStringExtra(ZTBaseWebActivity.WEB_GAMEID));
        assertEquals("0", top.getIntent().getStringExtra(ZTBaseWebActivity.WEB_HIDDENTAB));
        // The back image in the bar closes the page and returns to the game.
        shown = host.step("click:evvenia_base_id_image_web_back");
        assertTrue(shown, shown.contains("on top: GameActivity"));

        // the bar is hidden by the URL or by the hiddentab parameter
        shown = host.step("baseweb:https://news.example/b?hiddenclienttab=1");
        // hiddenclienttab=1 in the URL leaves only the 〈 label in the bar.
        assertTrue(shown, shown.contains("on top: GAWebActivity [〈]"));
        host.step("back");
        shown = host.step("call:openBaseWeb:url=https://news.example/c:hiddentab=1");
        assertTrue(shown, shown.contains("on top: GAWebActivity [〈]") && shown.contains("web view: https://news.example/c"));
    }

    @Test
    public void thePolicyPagesOpenTheirUrls() {
        started();
        String shown = host.step("call:openPrivacyPolicy");
        assertTrue(shown, shown.contains("web view: https://www.portal.example/privacy.html?channel_id=1&game_id=5001"));
        host.step("back");
        shown = host.step("call:openUserPolicy");
        assertTrue(shown, shown.contains("web view: https://support.example/license.html?channel_id=1&game_id=5001"));
        host.step("back");
        shown = host.step("call:openChildPolicy");
        assertTrue(shown, shown.contains("web view: https://www.portal.example/children.html?channel_id=1&game_id=5001"));
    }
}
