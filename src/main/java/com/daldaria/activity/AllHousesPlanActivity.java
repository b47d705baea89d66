/*
 * Inflates the all_houses_plan layout in onCreate and adds no other behaviour to BaseActivity.
 */
package com.daldaria.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.daldaria.R;
import com.daldaria.base.BaseActivity;

public class AllHousesPlanActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_houses_plan);

    }


}
