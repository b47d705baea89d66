package com.daldaria;

import android.widget.TextView;

import com.daldaria.activity.AboutUsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/** The about screen's version and copyright lines. */
public class AboutTest extends AppTestCase {

    @Test
    public void showsInstalledVersionAndCurrentYear() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("当前版本 V1.1", ((TextView) activity.findViewById(R.id.mAboutUsVersionTv)).getText().toString());
        String copyright = ((TextView) activity.findViewById(R.id.mAboutUsCopyrightTv)).getText().toString();
        // The year is read when the test runs, so the expected text follows the clock rather than
        // a fixed value.
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " 家装设计 版权所有", copyright);
    }
}
