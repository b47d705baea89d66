/*
 * Shares a web link through the WeChat Open SDK: shareWeb copies a ShareModel's url, title and
 * desc into a webpage message, wraps it in a send request for a chat or the timeline, and sends
 * it.
 */
package com.daldaria.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldaria.model.bean.ShareModel;

public class WXShareApi {

    public static final int WE_CHAT_FRIEND = 0;
    public static final int WE_CHAT_TIMELINE = 1;

    /**
     * Reads share's fields directly, so share must be non-null; sendReq's result is dropped.
     */
    public static void shareWeb(Context context, ShareModel share, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.title;
        msg.description = share.desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every call sets this same transaction tag.
        req.transaction = "shareWeb";
        req.message = msg;
        // Only WE_CHAT_FRIEND picks a chat session; any other scene value, not just
        // WE_CHAT_TIMELINE, shares to the timeline.
        req.scene = scene == WE_CHAT_FRIEND ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        String appId = "YOUR_WECHAT_APP_ID";
        // A new API object is made per share, with signature checking off.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        api.sendReq(req);
    }
}
