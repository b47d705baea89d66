/*
 * Tests the profile screen of logged-in user 20001, whose server record is fetched and stored
 * before each test. edit() drives one text row through its edit activity. It first saves a blank
 * entry, which must raise the row's toast, then a value, which must send one updateUserInfo
 * request. The tests compare row text, the server's copy of the user and the stored user. Other
 * paths cover the sex popup, the QR code page opened from a stored url, and a picked image that is
 * uploaded, stored on the server and made the head, including a failed upload.
 */
package com.daldaria.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.daldaria.AppTestCase;
import com.daldaria.R;
import com.daldaria.activity.webview.WebViewActivity;
import com.daldaria.db.DBManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.net.HttpApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile edits and the head image, for seeded user 20001 logged in with its server user stored. */
public class ProfileTest extends AppTestCase {

    private UserInfoActivity info;

    @Before
    public void openProfile() {
        logIn("13800138000");
        // Fetches the user from the stub server with a blocking call, so the stored user matches
        // the server record before the screen is built.
        DBManager.getInstance().saveUserModel(HttpApi.getWebservice()
                .queryUserInfo(Collections.singletonMap("userId", "20001")).toBlocking().first().body().data);
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    @Test
    public void editScreensAndSexPopupUpdateServerStoreAndRows() throws Exception {
        assertEquals("张三", row(R.id.mUserNickLayout));
        assertEquals("男", row(R.id.mUserSexLayout));
        edit(R.id.mUserNickLayout, "请输入昵称", "李四");
        edit(R.id.mUserSignLayout, "请输入签名信息", "爱极简");
        edit(R.id.mUserAreaLayout, "请输入地区信息", "杭州");
        assertEquals("李四 爱极简 杭州", row(R.id.mUserNickLayout) + " " + row(R.id.mUserSignLayout) + " " + row(R.id.mUserAreaLayout));
        assertEquals("李四", server.user("20001").get("userName").getAsString());
        assertEquals("爱极简", server.user("20001").get("specialSign").getAsString());
        assertEquals("杭州", UserManager.getUserModel().address);

        info.findViewById(R.id.mUserSexLayout).performClick();
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mSexFemaleLayout).performClick();
        waitFor(() -> "女".equals(row(R.id.mUserSexLayout)));
        // Choosing female must store sex as 2 both on the server and locally, while the row shows
        // the text.
        assertEquals("2", server.user("20001").get("sex").getAsString());
        assertEquals("2", UserManager.getUserModel().sex);

        HtmlUrlModel urls = new HtmlUrlModel();
        urls.code100000 = server.baseUrl() + "/pages/user_qrcode.html";
        DBManager.getInstance().saveHtmlUrlModel(urls);
        info.findViewById(R.id.mUserProLayout).performClick();
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(urls.code100000, web.getStringExtra("key_action_webView_url"));
    }

    @Test
    public void pickedImageIsUploadedAndBecomesTheHead() throws Exception {
        File image = new File(info.getCacheDir(), "picked.png");
        // Only the byte content matters: the same bytes must come back from the server's object
        // store under the uploaded key.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        Intent picked = new Intent().setData(Uri.fromFile(image));

        info.findViewById(R.id.mUserHeadLayout).performClick();
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chooseFile).performClick();
        // The head row's popup starts a pick activity for a result; receiveResult then hands back
        // the test image's Uri as if it had been chosen.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, picked);
        waitFor(() -> !server.received("uploadHeadImage").isEmpty());
        String head = server.received("uploadHeadImage").get(0).get("head");
        // The head url must be the oss_endpoint string plus /daldaria/ and a key ending in .png;
        // stripping that prefix gives the key the object was stored under.
        String prefix = info.getString(R.string.oss_endpoint) + "/daldaria/";
        assertTrue(head, head.startsWith(prefix) && head.endsWith(".png"));
        assertArrayEquals(bytes, server.object(head.substring(prefix.length())));
        assertEquals(head, server.user("20001").get("head").getAsString());
        waitFor(() -> head.equals(UserManager.getUserModel().head));

        // With uploads failing, picking again must show the failure toast and leave the stored
        // head unchanged.
        server.setFailure("uploadHeadImage", "busy");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, picked);
        waitFor(() -> "上传头像失败，请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(head, UserManager.getUserModel().head);
    }

    /** Opens the row's edit screen, tries an empty entry, then saves the value and hands the result back. */
    private void edit(int rowId, String emptyToast, String value) throws Exception {
        info.findViewById(rowId).performClick();
        // Each row opens its editor for a result, and no real start happens, so the test builds
        // that activity from the recorded intent's class.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(Class.forName(request.getComponent().getClassName())
                .asSubclass(Activity.class), request).setup().get();
        EditText text = screen.findViewById(R.id.mModifyEditText);
        // The count taken before saving lets the check below confirm that exactly one update
        // request was sent and none for the blank entry.
        int sent = server.received("updateUserInfo").size();
        // A single space must count as empty, so this save shows the row's toast instead of
        // finishing.
        text.setText(" ");
        screen.findViewById(R.id.mTitleRight).performClick();
        assertEquals(emptyToast, ShadowToast.getTextOfLatestToast());
        text.setText(value);
        screen.findViewById(R.id.mTitleRight).performClick();
        waitFor(screen::isFinishing);
        assertEquals(sent + 1, server.received("updateUserInfo").size());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands RESULT_OK with no data back to the profile screen by hand, so its rows can show
        // the saved value.
        shadowOf(info).receiveResult(request, Activity.RESULT_OK, null);
    }

    private String row(int rowId) {
        return ((TextView) info.findViewById(rowId).findViewById(R.id.mItemContentTv)).getText().toString();
    }
}
