package com.daldaria.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen. Screens without a presenter (AllPlanActivity, AllHousesPlanActivity) extend
 * it directly; MVPActivity adds the presenter and the title bar.
 */
public class BaseActivity extends AppCompatActivity {
}
