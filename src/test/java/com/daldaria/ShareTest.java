/*
 * Checks that the web page screen's share popup sends the page to WeChat. sharePage receives a
 * JSON string with title, url and desc. Each popup button then starts an activity in WeChat's
 * package, and sent() rebuilds the SendMessageToWX request from that intent's extras so its scene,
 * title, description and page url can be compared. A second sharePage call checks that the popup
 * uses the new page's data.
 */
package com.daldaria;

import android.content.Intent;
import android.view.View;

import com.daldaria.activity.webview.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share popup hands the page to WeChat through the SDK, whose request reaches WeChat's entry. */
public class ShareTest extends AppTestCase {

    @Test
    public void chatAndTimelineSendEachSharedPageToWeChat() {
        String url = server.baseUrl() + "/pages/building.html";
        WebViewActivity activity = WebPageTest.page("t", url).setup().get();
        activity.sharePage("{\"title\":\"楼盘\",\"url\":\"" + url + "\",\"desc\":\"详情\"}");
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

        int[] buttons = {R.id.wechatFriend, R.id.wechatTimeline};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        // Index i pairs each button with its scene: the friend button must send to a chat session
        // and the timeline button to the timeline, and the popup must stay open after both.
        for (int i = 0; i < 2; i++) {
            popup.findViewById(buttons[i]).performClick();
            SendMessageToWX.Req req = sent();
            assertEquals(scenes[i], req.scene);
            assertEquals("楼盘", req.message.title);
            assertEquals("详情", req.message.description);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        assertTrue(popup.isShown());
        popup.findViewById(R.id.cancel).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        String next = server.baseUrl() + "/pages/all_plans.html";
        activity.sharePage("{\"title\":\"方案\",\"url\":\"" + next + "\",\"desc\":\"全部\"}");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechatFriend).performClick();
        SendMessageToWX.Req req = sent();
        assertEquals("方案|全部|" + next, req.message.title + "|" + req.message.description + "|" + ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    /** The request that the WeChat SDK handed to WeChat's entry. */
    private static SendMessageToWX.Req sent() {
        // Pops the next started activity, so each call consumes one share; the package check shows
        // the SDK handed the request to WeChat and not to another app.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return new SendMessageToWX.Req(sent.getExtras());
    }
}
