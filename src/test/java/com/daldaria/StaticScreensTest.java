/*
 * Opens the two static plan activities and compares the first text in each content layout with its
 * string resource.
 */
package com.daldaria;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldaria.activity.AllHousesPlanActivity;
import com.daldaria.activity.AllPlanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The two static plan screens open with their layouts. */
public class StaticScreensTest extends AppTestCase {

    @Test
    public void allPlanAndAllHousesPlanScreensShowTheirTitles() {
        assertEquals(getString(R.string.all_plan), title(Robolectric.buildActivity(AllPlanActivity.class).setup().get()));
        assertEquals(getString(R.string.all_houses_plan), title(Robolectric.buildActivity(AllHousesPlanActivity.class).setup().get()));
    }

    private static String title(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the layout root's first child is the title TextView; any other layout order
        // makes the cast fail.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
