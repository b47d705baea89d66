/*
 * Checks the Mine tab of MainActivity while logged in. A stored user with an old name and phone is
 * shown first. It is then replaced by the server's user once that arrives, and the server's user
 * is also written back to the store. The settings icon and the install-living grid item must start
 * SettingActivity and the web screen with the stored code100004 url.
 */
package com.daldaria.fragment.mine;

import android.content.Intent;
import android.widget.TextView;

import com.daldaria.AppTestCase;
import com.daldaria.R;
import com.daldaria.activity.home.MainActivity;
import com.daldaria.activity.setting.SettingActivity;
import com.daldaria.activity.webview.WebViewActivity;
import com.daldaria.db.DBManager;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.model.bean.UserModel;
import com.daldaria.widgets.tablayout.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, logged in (the logged-out header and its login tap are in LoginTest). */
public class MineTest extends AppTestCase {

    @Test
    public void showsStoredThenServerUserAndOpensSettingsAndInstallLiving() throws Exception {
        logIn("13800138000");
        UserModel stored = new UserModel();
        stored.userName = "旧名";
        stored.phone = "13900000000";
        DBManager.getInstance().saveUserModel(stored);
        HtmlUrlModel urls = new HtmlUrlModel();
        urls.code100004 = server.baseUrl() + "/pages/install_living.html";
        DBManager.getInstance().saveHtmlUrlModel(urls);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mTabLayout)).setCurrentTab(MainActivity.MINE);
        // Runs the tab switch's fragment transaction now so the header views exist before they are
        // read.
        main.getSupportFragmentManager().executePendingTransactions();
        TextView name = main.findViewById(R.id.mMineHeadNameTv);
        TextView phone = main.findViewById(R.id.mMineHeadPhoneTv);
        // Before the server answers, the header must show the stored name and phone.
        assertEquals("旧名 13900000000", name.getText() + " " + phone.getText());
        waitFor(() -> "张三".equals(name.getText().toString()));
        assertEquals("13800138000", phone.getText().toString());
        assertEquals("张三", DBManager.getInstance().queryUserModel().userName);

        main.findViewById(R.id.mMineSetImg).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Grid items are found by the string resource id used as their tag.
        main.findViewById(R.id.mMineBottomGridLayout).findViewWithTag(R.string.mine_install_living).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(urls.code100004, web.getStringExtra("key_action_webView_url"));
    }
}
