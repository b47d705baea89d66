/*
 * Splash screen that sets up shared preferences, push and WeChat registration, then asks
 * WelcomePresenter for a stored launch advertisement. The presenter answers through
 * advertisementResponse on the main thread. With an ad, the activity inflates the ad stub and
 * shows the image with a countdown; without one, it waits two seconds. The three ways out (the
 * countdown ending, a tap on the countdown, or the delay) all go through finishThis, which opens
 * MainActivity once. onDestroy clears the shared Handler so a pending delay cannot fire after the
 * activity is gone.
 */
package com.daldaria.home.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.daldaria.R;
import com.daldaria.activity.home.MainActivity;
import com.daldaria.base.mvp.MVPActivity;
import com.daldaria.image.ImageManager;
import com.daldaria.model.bean.AdvertisementModel;
import com.daldaria.util.SharedPrefManager;
import com.daldaria.view.CountDownView;

import java.util.Calendar;

public class WelcomeActivity extends MVPActivity<WelcomePresenter> implements WelcomeContract.View, CountDownView.CountDownListener, View.OnClickListener {

    private ViewStub mAdViewStub;

    private LinearLayout mNormalLayout;

    private ImageView mWelcomeAdImg;

    /**
     * Created on the thread that constructs the activity, so the no-ad delay runs on the main
     * thread; onDestroy drops whatever it still holds.
     */
    private Handler handler = new Handler();

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
    }

    @Override
    protected void setUpView() {
        mAdViewStub = findViewById(R.id.adStub);
        mNormalLayout = findViewById(R.id.normalLayout);

        TextView mDes = findViewById(R.id.mWelcomeDes);
        mDes.setText(getString(R.string.welcome_copyright, Calendar.getInstance().get(Calendar.YEAR)));
    }

    @Override
    protected void startAnimation() {

    }

    @Override
    protected void finishAnimation() {

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Runs before queryAdvertisement, whose location upload reads longitude and latitude
        // through SharedPrefManager.
        SharedPrefManager.init();
        PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
        //微信的API
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // Starts the ad lookup and the background uploads; the answer arrives later through
        // advertisementResponse, not as a return value.
        presenter.queryAdvertisement();
    }


    /**
     * Called by the presenter on the main thread. A non-null model switches to the ad layout. Null
     * covers both a missing launch model and a model without startImageDto; it leaves the normal
     * layout up and finishes after 2000 ms. Relies on mAdViewStub and mNormalLayout having been
     * found in setUpView.
     */
    @Override
    public void advertisementResponse(AdvertisementModel response) {
        if (response != null) {
            mNormalLayout.setVisibility(View.GONE);
            mNormalLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
            // Must run before the image load because it is what assigns mWelcomeAdImg. A ViewStub
            // can be inflated only once, so a second non-null response would throw.
            inflateAdLayout();
            ImageManager.getInstance().loadImageByUrl(this, response.imageUrl, mWelcomeAdImg);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishThis();
                }
            }, 2000);
        }
    }

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter(this);
    }

    @Override
    public void onCountDownEnd() {
        finishThis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks with a null token cancels the pending 2000 ms finish, so it
        // cannot start MainActivity after the splash is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the countdown view registers this listener, in inflateAdLayout; any other id falls
        // through and is ignored.
        switch (v.getId()) {
            case R.id.mWelcomeCdv:
                finishThis();
                break;
        }
    }

    /**
     * Reached from the countdown end, a countdown tap, or the no-ad delay; the first of them opens
     * MainActivity and closes the splash, and later ones change nothing.
     */
    public void finishThis() {
        // isFinishing turns true after the first finish(), which is what makes later calls return
        // without starting a second MainActivity.
        if (isFinishing()) return;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void inflateAdLayout() {
        //CountDownView
        mAdViewStub.inflate();
        // The countdown view exists only once the stub is inflated, so it is looked up here rather
        // than in setUpView.
        CountDownView mCountDownView = findViewById(R.id.mWelcomeCdv);
        // The activity handles both the countdown ending and taps on it, and each of them leads to
        // finishThis.
        mCountDownView.setCountDownListener(this);
        mCountDownView.setOnClickListener(this);
        //广告图
        mWelcomeAdImg = findViewById(R.id.mWelcomeAdImg);
    }
}
