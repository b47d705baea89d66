/*
 * Shows the profile tab: a header with avatar, name and phone, two icon grids and two vertical
 * menus, plus ways into login, profile details and settings. The header is filled through
 * userInfoResponse. MinePresenter calls it after queryUserInfo, and onResume calls it directly
 * with the user stored in DBManager. A null user switches the header to its logged-out look.
 * Tapping the header sends a logged-out user to LoginActivity for a result, and a reported
 * successful login triggers another presenter query. Grid taps arrive as string resource ids, and
 * only the install-living entry opens a page, in WebViewActivity.
 */
package com.daldaria.fragment.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.activity.setting.SettingActivity;
import com.daldaria.activity.user.UserInfoActivity;
import com.daldaria.activity.webview.WebViewActivity;
import com.daldaria.base.mvp.MVPFragment;
import com.daldaria.db.DBManager;
import com.daldaria.home.login.LoginActivity;
import com.daldaria.image.ImageManager;
import com.daldaria.manager.UserManager;
import com.daldaria.model.bean.HtmlUrlModel;
import com.daldaria.model.bean.UserModel;
import com.daldaria.model.bean.ViewModel;
import com.daldaria.view.TDrawableTextView;
import com.daldaria.widgets.gridlayout.MineGridLayout;
import com.daldaria.widgets.mineverticallayout.MineVerticalLayout;
import com.daldaria.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends MVPFragment<MinePresenter> implements MineContract.View, View.OnClickListener, MineGridLayout.TabOnClickListener {
    /**
     * Header views that userInfoResponse writes to, so that method relies on setUpView having
     * assigned them.
     */
    private ImageView mMineHeadImg;
    private TextView mMineHeadNameTv;
    private TextView mMineHeadPhoneTv;

    /**
     * Icon grids whose taps come back through onClick(int), because setUpView registers this
     * fragment as their listener.
     */
    private MineGridLayout mTopGridLayout;
    private MineGridLayout mBottomGridLayout;

    private MineVerticalLayout mTopVerticalLayout;
    private MineVerticalLayout mBottomVerticalLayout;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }

    @Override
    protected void setUpView(android.view.View view) {
        mMineHeadImg = view.findViewById(R.id.mMineHeadImg);
        mMineHeadNameTv = view.findViewById(R.id.mMineHeadNameTv);
        mMineHeadPhoneTv = view.findViewById(R.id.mMineHeadPhoneTv);

        mTopGridLayout = view.findViewById(R.id.mMineTopGridLayout);
        mBottomGridLayout = view.findViewById(R.id.mMineBottomGridLayout);
        // This registration is how grid taps reach onClick(int).
        mTopGridLayout.setListener(this);
        mBottomGridLayout.setListener(this);

        mTopVerticalLayout = view.findViewById(R.id.mMineTopVerticalLayout);
        mBottomVerticalLayout = view.findViewById(R.id.mMineBottomVerticalLayout);

        // Both kinds of list are built once here from fixed resources, and nothing else in this
        // class rebuilds them.
        setGridLayoutData();
        setVerticalLayout();

        // These two are the only views wired to onClick(View), and its switch handles exactly
        // their ids.
        view.findViewById(R.id.mMineUserInfoLay).setOnClickListener(this);
        view.findViewById(R.id.mMineSetImg).setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // The presenter returns at once when no user is logged in, and in that case onResume is
        // what sets the header.
        presenter.queryUserInfo();

    }

    @Override
    public void userInfoResponse(UserModel response) {
        // A non-null model shows the phone line and the dark name color. A null model shows the
        // logged-out header: phone hidden, name in the secondary color with the not-logged-in
        // text, and the default avatar.
        if (response != null) {
            mMineHeadPhoneTv.setVisibility(android.view.View.VISIBLE);
            mMineHeadNameTv.setTextColor(getResources().getColor(R.color.color_262626));

            mMineHeadPhoneTv.setText(response.phone);
            mMineHeadNameTv.setText(response.userName);
            ImageManager.getInstance().loadRoundImageByUrlWithDefault(getActivity(), response.head, mMineHeadImg);
        } else {
            mMineHeadPhoneTv.setVisibility(android.view.View.GONE);
            mMineHeadNameTv.setTextColor(getResources().getColor(R.color.secondary_color));

            mMineHeadNameTv.setText(R.string.mine_not_logged_in);
            mMineHeadImg.setImageResource(R.drawable.ico_head_default);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The stored user is read on every resume, so the header follows the local store after
        // coming back from login, profile or settings, without waiting for the network.
        UserModel model = DBManager.getInstance().queryUserModel();
        userInfoResponse(model);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.mMineUserInfoLay:
                // Logged-out users go to login with request code INTENT_LOGIN_ACTION, which
                // onActivityResult matches. The break keeps them from reaching the profile screen.
                if (!UserManager.isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, Constants.INTENT_LOGIN_ACTION);
                    getActivity().overridePendingTransition(R.anim.activity_enter_login,R.anim.activity_exit_login_null);
                    break;
                }
                Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(userInfoIntent);
                break;
            case R.id.mMineSetImg:
                Intent setIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(setIntent);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request INTENT_LOGIN_ACTION with a result intent counts. A missing extra reads as
        // false, so the profile is reloaded only on a reported successful login.
        if (Constants.INTENT_LOGIN_ACTION == requestCode && data != null) {
            boolean isLoginSuccess = data.getBooleanExtra("key_login_success", false);
            if (isLoginSuccess) {
                presenter.queryUserInfo();
            }
        }
    }

    @Override
    protected MinePresenter createPresenter() {
        // Passes the application context, which outlives the host activity, rather than the
        // activity itself.
        return new MinePresenter(getActivity().getApplicationContext());
    }

    private void setGridLayoutData() {
        // One color and one size are shared by all eight grid cells, and the value setModel
        // returns is what each list holds.
        @ColorInt int textColor = getResources().getColor(R.color.color_262626);
        float textSize = 15;
        List<android.view.View> topViewList = new ArrayList<>(4);
        topViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_design_program, R.drawable.ico_design_program, textColor, textSize)));
        topViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_soft_order, R.drawable.ico_soft_order, textColor, textSize)));
        topViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_install_order, R.drawable.ico_install_order, textColor, textSize)));
        topViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_contract_quotes, R.drawable.ico_contract_quotes, textColor, textSize)));
        // The grid receives the cells in this order, four per layout.
        mTopGridLayout.setData(topViewList);

        List<android.view.View> bottomViewList = new ArrayList<>(4);
        bottomViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_engineer_list, R.drawable.ico_engineer_list, textColor, textSize)));
        bottomViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_install_living, R.drawable.ico_install_living, textColor, textSize)));
        bottomViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_purchase, R.drawable.ico_purchase, textColor, textSize)));
        bottomViewList.add(new TDrawableTextView(getContext()).setModel(new ViewModel(R.string.mine_worker, R.drawable.ico_worker, textColor, textSize)));
        mBottomGridLayout.setData(bottomViewList);
    }

    private void setVerticalLayout() {
        // Vertical rows pass only a label and an icon, unlike the grid cells, which also carry a
        // color and a size.
        List<ViewModel> topViewModelList = new ArrayList<>(4);
        topViewModelList.add(new ViewModel(R.string.mine_browse_case, R.drawable.ico_browse_case));
        topViewModelList.add(new ViewModel(R.string.mine_wallet, R.drawable.ico_wallet));
        topViewModelList.add(new ViewModel(R.string.mine_activity, R.drawable.ico_activity));
        topViewModelList.add(new ViewModel(R.string.mine_industry_purchase, R.drawable.ico_industry_purchase));
        mTopVerticalLayout.setData(topViewModelList);

        List<ViewModel> bottomViewModelList = new ArrayList<>(4);
        bottomViewModelList.add(new ViewModel(R.string.mine_sale_consultative, R.drawable.ico_sale_consultative));
        bottomViewModelList.add(new ViewModel(R.string.mine_normal_question, R.drawable.ico_normal_question));
        bottomViewModelList.add(new ViewModel(R.string.mine_about_us, R.drawable.ico_about_us));
        bottomViewModelList.add(new ViewModel(R.string.mine_contract_customer, R.drawable.ico_contract_customer));
        mBottomVerticalLayout.setData(bottomViewModelList);
    }

    @Override
    public void onClick(@StringRes int id) {
        switch (id) {
            case R.string.mine_install_living:
                // The page URL comes from the stored HtmlUrlModel. If the model is missing, or
                // code100004 is null or empty, nothing opens.
                HtmlUrlModel model = DBManager.getInstance().queryHtmlUrlModel();
                if (model!=null&&!TextUtils.isEmpty(model.code100004)){
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // Title and URL are passed as extras under these two keys.
                    intent.putExtra("key_action_webView_title",getString(R.string.mine_install_living));
                    intent.putExtra("key_action_webView_url",model.code100004);
                    startActivity(intent);
                }
                break;
        }
    }
}
