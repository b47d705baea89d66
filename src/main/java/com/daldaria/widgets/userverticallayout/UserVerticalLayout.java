/*
 * Builds a vertical user profile panel from user_info: a head image row and six labeled rows whose
 * taps go to a UserInfoClickListener. Each constructor runs initView, which inflates, looks up the
 * rows, attaches this as click handler and sets the fixed labels through initContent. notifyData
 * is separate and must be called to fill values. It reads the stored user from DBManager and
 * writes the nick, sign, area and sex rows and the head image. onClick maps the tapped view's id
 * to one listener method.
 */
package com.daldaria.widgets.userverticallayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaria.R;
import com.daldaria.db.DBManager;
import com.daldaria.image.ImageManager;
import com.daldaria.model.bean.UserModel;

public class UserVerticalLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Used without a null check in onClick, so it must be set before any row is tapped.
     */
    private UserInfoClickListener listener;
    private UserVerticalItemLayout nickLayout;
    private UserVerticalItemLayout signLayout;
    private UserVerticalItemLayout areaLayout;
    private UserVerticalItemLayout addLayout;
    private UserVerticalItemLayout proLayout;
    private UserVerticalItemLayout sexLayout;
    private ImageView mUserHeadImg;

    public void setUserInfoClickListener(UserInfoClickListener listener) {
        this.listener = listener;
    }

    public UserVerticalLayout(Context context) {
        super(context);
        initView();
    }

    public UserVerticalLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserVerticalLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // When this view is added with its own params, as when it is inflated from XML, those
        // params replace these.
        setLayoutParams(new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // attachToRoot true adds the inflated children to this view, so the findViewById calls
        // below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.user_info, this, true);

        nickLayout = findViewById(R.id.mUserNickLayout);
        sexLayout = findViewById(R.id.mUserSexLayout);
        signLayout = findViewById(R.id.mUserSignLayout);
        areaLayout = findViewById(R.id.mUserAreaLayout);
        addLayout = findViewById(R.id.mUserAddLayout);
        proLayout = findViewById(R.id.mUserProLayout);
        mUserHeadImg = findViewById(R.id.mUserHeadImg);

        // The head row is not kept in a field; only its click is needed.
        findViewById(R.id.mUserHeadLayout).setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        proLayout.setOnClickListener(this);
        initContent();
    }

    private void initContent() {
        // Labels are fixed at construction, while values stay empty until notifyData runs.
        nickLayout.setSub(R.string.user_nick);
        sexLayout.setSub(R.string.user_sex);
        signLayout.setSub(R.string.user_sign);
        areaLayout.setSub(R.string.user_area);
        addLayout.setSub(R.string.user_add);
        proLayout.setSub(R.string.user_pro);
    }

    public void notifyData() {
        UserModel user = DBManager.getInstance().queryUserModel();
        // With no stored user, every row and the image keep their current content.
        if (user != null) {
            nickLayout.setContent(user.userName);
            signLayout.setContent(user.specialSign);
            areaLayout.setContent(user.address);
            // Only the codes "1" and "2" map to the two fixed labels; any other value, including
            // null, leaves the sex row unchanged.
            if ("1".equals(user.sex)) {
                sexLayout.setContent("男");
            } else if ("2".equals(user.sex)) {
                sexLayout.setContent("女");
            }
            // The head URL and target view go to ImageManager, which loads the image.
            ImageManager.getInstance().loadRoundImageByUrlWithDefault(getContext(), user.head, mUserHeadImg);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case is a view id registered in initView; an unmatched id does nothing.
        switch (v.getId()) {
            case R.id.mUserHeadLayout:
                listener.onHeadClick();
                break;
            case R.id.mUserNickLayout:
                listener.onNickClick();
                break;
            case R.id.mUserSexLayout:
                listener.onSexClick();
                break;
            case R.id.mUserSignLayout:
                listener.onSignClick();
                break;
            case R.id.mUserAreaLayout:
                listener.onAreaClick();
                break;
            case R.id.mUserAddLayout:
                listener.onAddressClick();
                break;
            case R.id.mUserProLayout:
                // The mUserProLayout row reports through onQrCodeClick.
                listener.onQrCodeClick();
                break;
        }
    }

    /**
     * One callback per tappable area of the panel, called from onClick.
     */
    public interface UserInfoClickListener {
        void onNickClick();

        void onSexClick();

        void onSignClick();

        void onAreaClick();

        void onHeadClick();

        void onAddressClick();

        void onQrCodeClick();
    }
}
