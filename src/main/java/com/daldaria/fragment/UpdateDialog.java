/*
 * Shows a VersionModel's introduction and lets the user start the update or cancel. newInstance
 * stores the model in the arguments, onCreate reads it back, and onCreateView builds the view.
 * Confirming starts DownloadService with the download URL under "key_download_url"; cancelling
 * reports forceUpdate to the optional listener. For a forced update the dialog cannot be cancelled
 * and the cancel button is hidden.
 */
package com.daldaria.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.daldaria.R;
import com.daldaria.download.DownloadService;
import com.daldaria.model.bean.VersionModel;

public class UpdateDialog extends DialogFragment {

  private VersionModel versionModel;
  private static final String CONTENT = "content";

  /**
   * Set only through setListener; when null, cancel just dismisses.
   */
  private OnUpdateClickListener listener;

  public static UpdateDialog newInstance(VersionModel result) {
    final UpdateDialog updateDialog = new UpdateDialog();
    final Bundle bundle = new Bundle();
    bundle.putSerializable(CONTENT, result);
    updateDialog.setArguments(bundle);
    return updateDialog;
  }

  public void setListener(OnUpdateClickListener listener) {
    this.listener = listener;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assumes creation through newInstance; without arguments getArguments() returns null and this
    // line throws.
    versionModel = (VersionModel) getArguments().getSerializable(CONTENT);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    // Must run before the content view is attached, which is why it sits in onCreateView.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getDialog().getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    View view = inflater.inflate(R.layout.app_update_layout, container, false);
    initView(view);
    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void initView(View view) {
    TextView updateDesTv = view.findViewById(R.id.updateDesTv);
    updateDesTv.setText(versionModel.introduction);
    getDialog().setCanceledOnTouchOutside(false);
    // Touch outside never closes the dialog, and back press closes it only for optional updates.
    setCancelable(!versionModel.forceUpdate);

    Button cancelBtn = view.findViewById(R.id.updateCancel);
    //强制升级时隐藏取消按钮
    if (versionModel.forceUpdate) {
      // A GONE button cannot be tapped, so the cancel path is reached only for optional updates.
      cancelBtn.setVisibility(View.GONE);
    }

    view.findViewById(R.id.updateOk).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Uses the application context so the started service does not depend on this activity.
        Intent intent = new Intent(UpdateDialog.this.getActivity().getApplication(), DownloadService.class);
        intent.putExtra("key_download_url", versionModel.downUrl);
        UpdateDialog.this.getActivity().startService(intent);
        dismiss();
      }
    });
    view.findViewById(R.id.updateCancel).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (listener != null) {
          listener.onCancel(versionModel.forceUpdate);
        }
        dismiss();
      }
    });
  }

  public interface OnUpdateClickListener {
    void onCancel(boolean isForce);
  }
}
