package com.daldaria.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.Trace;
import com.daldaria.base.mvp.MVP;
import com.daldaria.base.mvp.MVPActivity;

import java.util.Calendar;

/**
 * 关于我们
 */

public class AboutUsActivity extends MVPActivity {

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    protected void setUpView() {
        setTitle(getString(R.string.about_us_title));
        setOnBackClickListener();
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        try {
            TextView mAboutUsVersionTv = findViewById(R.id.mAboutUsVersionTv);
            // The version is read from PackageManager for this package, so it follows the
            // installed build; a failed lookup lands in the catch below.
            mAboutUsVersionTv.setText(getString(R.string.about_us_version, getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName));
            TextView mAboutUsCopyRightTv = findViewById(R.id.mAboutUsCopyrightTv);
            mAboutUsCopyRightTv.setText(getString(R.string.about_us_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        } catch (Exception e) {
            // An exception is only passed to Trace; any text not yet set when it was thrown stays
            // as the layout left it.
            Trace.i(e.toString());
        }
    }

    @Override
    protected MVP.Presenter createPresenter() {
        return null;
    }
}
