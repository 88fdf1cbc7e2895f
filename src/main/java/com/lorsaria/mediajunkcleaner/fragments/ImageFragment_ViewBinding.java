package com.lorsaria.mediajunkcleaner.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.mediajunkcleaner.R;

public class ImageFragment_ViewBinding implements Unbinder {
  private ImageFragment target;

  private View restoreView;

  private View proceedView;

  @UiThread
  public ImageFragment_ViewBinding(final ImageFragment target, View source) {
    this.target = target;

    target.rvImgFrgBlurred = Utils.findRequiredViewAsType(source, R.id.rvImgFrgBlurred, "field 'rvImgFrgBlurred'", RecyclerView.class);
    target.pbImgFrgMain = Utils.findRequiredViewAsType(source, R.id.pbImgFrgMain, "field 'pbImgFrgMain'", ProgressBar.class);
    target.tvImgFrgBlurredNoData = Utils.findRequiredViewAsType(source, R.id.tvImgFrgBlurredNoData, "field 'tvImgFrgBlurredNoData'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnRestore, "field 'btnRestore' and method 'restoreImage'");
    target.btnRestore = Utils.castView(view, R.id.btnRestore, "field 'btnRestore'", Button.class);
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnProceed, "field 'btnProceed' and method 'deleteImage'");
    target.btnProceed = Utils.castView(view, R.id.btnProceed, "field 'btnProceed'", Button.class);
    proceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteImage();
      }
    });
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", CheckBox.class);
    target.tvSelectAll = Utils.findRequiredViewAsType(source, R.id.tvSelectAll, "field 'tvSelectAll'", TextView.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tvSelectCount, "field 'tvSelectCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvImgFrgBlurred = null;
    target.pbImgFrgMain = null;
    target.tvImgFrgBlurredNoData = null;
    target.tvTitle = null;
    target.btnRestore = null;
    target.btnProceed = null;
    target.cbSelectAll = null;
    target.tvSelectAll = null;
    target.tvSelectCount = null;

    restoreView.setOnClickListener(null);
    restoreView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;
  }
}
