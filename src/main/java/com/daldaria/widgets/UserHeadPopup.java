/*
 * Bottom sheet for changing the user's avatar, offering camera capture, a gallery pick or cancel.
 * Both image choices start an activity for result on the host activity, so the image reaches that
 * activity's onActivityResult rather than this popup. Taking a photo first checks the CAMERA
 * permission and requests it through RxPermissions when it is missing. Showing dims the activity
 * window, and dismissing restores it, animated unless dismiss(false) is used.
 */
package com.daldaria.widgets;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.daldaria.R;
import com.daldaria.util.FileUtils;
import com.daldaria.util.Constants;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 修改用户头像
 */
public class UserHeadPopup extends PopupWindow implements View.OnClickListener {

    private AppCompatActivity activity;
    private View parent;

    /**
     * File name the camera is told to write to, inside the pictureCache folder under
     * FileUtils.ROOT_DIR. It is public, so other classes can refer to the same name.
     */
    public static final String HEAD = "yige_head.png";
    /**
     * Whether the next dismiss fades the background back instead of resetting it at once. It is
     * reset to true after each dismiss.
     */
    private boolean alpha = true;

    public UserHeadPopup(AppCompatActivity activity, View parent) {
        this.activity = activity;
        this.parent = parent;
        initView();
    }

    public void show() {
        if (!isShowing()) {
            animation(1f, 0.2f);
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void dismiss(boolean alpha) {
        this.alpha = alpha;
        dismiss();
    }

    @Override
    public void dismiss() {
        if (alpha) {
            animation(0.2f, 1f);
        } else {
            alphaBackground(1f);
        }
        super.dismiss();
        alpha = true;
    }

    /**
     * Neither image choice closes the popup; only cancel does.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhoto:
                checkCameraPermission();
                break;
            case R.id.chooseFile:
                chooseFile();
                break;
            case R.id.cancel:
                dismiss(true);
                break;
            default:
                break;
        }
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        final RxPermissions rxPermissions = new RxPermissions(activity);
        // When the permission is already granted, the camera starts straight away without a
        // prompt.
        if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            takePhoto();
        } else {
            // requestEach emits one Permission per requested name. The result is observed on the
            // main thread, where takePhoto then starts the camera activity.
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Permission>() {
                        @Override
                        public void call(Permission permission) {
                            // Only a granted CAMERA result continues. A denial is dropped without
                            // feedback, and the popup stays open.
                            if (Manifest.permission.CAMERA.equals(permission.name) && permission.granted) {
                                takePhoto();
                            }
                        }
                    });
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // With EXTRA_OUTPUT set, the camera writes the full-size image to this file instead of
        // returning a thumbnail in the result data.
        File file = new File(FileUtils.ROOT_DIR + "pictureCache", HEAD);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(file);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code INTENT_TAKE_PHOTO is how the host activity's onActivityResult tells a
        // captured photo apart from a picked one (INTENT_CHOOSE_FILE).
        activity.startActivityForResult(takePhotoIntent, Constants.INTENT_TAKE_PHOTO);
    }

    /**
     * 选择文件
     */
    private void chooseFile() {
        // ACTION_PICK on the external images collection opens a picker limited to images.
        Intent chooseFileIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code INTENT_CHOOSE_FILE marks a gallery pick. The chosen image comes back as a content URI in
        // the result data.
        activity.startActivityForResult(chooseFileIntent, Constants.INTENT_CHOOSE_FILE);
    }

    /**
     * 初始化
     */
    private void initView() {
        View menuView = View.inflate(activity, R.layout.popup_change_user_head, null);
        //取消按钮
        menuView.findViewById(R.id.cancel).setOnClickListener(this);
        //选择文件
        menuView.findViewById(R.id.chooseFile).setOnClickListener(this);
        //拍照
        menuView.findViewById(R.id.takePhoto).setOnClickListener(this);
        setContentView(menuView);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.UserChangeHeadAnimation);
        setFocusable(true);
    }

    /**
     * 执行动画
     */
    private void animation(float start, float end) {
        // Animates alpha from start to end over 300 ms and applies each frame to the activity
        // window. show uses 1 to 0.2, and dismiss uses 0.2 to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end).setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((float) animation.getAnimatedValue());
                alphaBackground(value);
            }
        });
        valueAnimator.start();
    }

    /**
     * 改变背景
     *
     * @param scale 背景透明度
     */
    private void alphaBackground(float scale) {
        // Changing the activity window's alpha fades everything behind the popup, which sits in
        // its own window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = scale;
        activity.getWindow().setAttributes(lp);
    }
}
