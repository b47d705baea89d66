/*
 * Login input row: a horizontal LinearLayout that inflates an icon, an EditText and a delete
 * button into itself. The constructor reads the icon, input type, hint and maximum length from XML
 * into fields. onFinishInflate then finds the children and applies those fields, so it relies on
 * the constructor having run first. A text watcher shows the delete button only while the field
 * holds text, and tapping that button clears the field.
 */
package com.daldaria.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldaria.R;

/**
 * 登录中的账号密码输入框view封装
 */

public class InputLayout extends LinearLayout {
    /**
     * Values of the textInputType attribute. mInputType stays 0, which is ID, when the attribute
     * is absent, so the field defaults to numeric input.
     */
    private static final int ID = 0;
    private static final int PASSWORD = 1;

    private Drawable mIconDrawable;
    private int mInputType;
    private String mTextHint;
    private int mMaxLength = 11;

    private ImageView mInputIconImg;
    private ImageView mInputDeleteImg;
    private EditText mInputIdEdit;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        // The attributes are stored in fields rather than applied here because the EditText and
        // icon are only looked up later, in onFinishInflate.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputLayout);
        if (typedArray.hasValue(R.styleable.InputLayout_iconSrc)) {
            mIconDrawable = typedArray.getDrawable(R.styleable.InputLayout_iconSrc);
        }
        if (typedArray.hasValue(R.styleable.InputLayout_textInputType)) {
            mInputType = typedArray.getInt(R.styleable.InputLayout_textInputType, ID);
        }
        if (typedArray.hasValue(R.styleable.InputLayout_inputHint)) {
            mTextHint = typedArray.getString(R.styleable.InputLayout_inputHint);
        }
        if (typedArray.hasValue(R.styleable.InputLayout_maxInputLength)) {
            // If the attribute is absent, mMaxLength keeps its field default of 11.
            mMaxLength = typedArray.getInteger(R.styleable.InputLayout_maxInputLength, 11);
        }
        typedArray.recycle();
        setUpView();
    }

    private void setUpView() {
        // Inflating with attachToRoot true adds the layout's views as direct children, so
        // findViewById on this view can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.login_input_layout, this, true);

    }

    /**
     * The framework calls this after the view is inflated from XML, not after a plain new
     * InputLayout(context). In that case the child fields stay null, which getContent and
     * setContent guard against.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mInputIconImg = findViewById(R.id.mInputIcon);
        mInputDeleteImg = findViewById(R.id.mInputDelete);

        mInputIdEdit = findViewById(R.id.mInputId);
        mInputDeleteImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputIdEdit.setText(null);
            }
        });

        if (mIconDrawable != null) {
            mInputIconImg.setImageDrawable(mIconDrawable);
        }
        if (mInputType == ID) {
            mInputIdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            mInputIdEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (PASSWORD == mInputType) {
            mInputIdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mInputIdEdit.setHint(mTextHint);
        // setFilters replaces the whole filter array, so this mMaxLength filter is the one in
        // force for both input types. With no maxInputLength attribute both filters give 11
        // characters.
        mInputIdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        mInputIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the delete button's setText(null), so clearing
                // the field also hides the button again.
                if (s.length() > 0) {
                    mInputDeleteImg.setVisibility(VISIBLE);
                } else {
                    mInputDeleteImg.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public String getContent() {
        // Trims surrounding whitespace, so " 138 " gives "138". Returns an empty string when the
        // views were never looked up.
        return mInputIdEdit != null ? mInputIdEdit.getText().toString().trim() : "";
    }

    public void setContent(String content) {
        if (mInputIdEdit != null) {
            mInputIdEdit.setText(content);
        }
    }
}
