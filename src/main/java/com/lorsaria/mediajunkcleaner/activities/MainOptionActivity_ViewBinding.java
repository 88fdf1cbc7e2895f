/*
 * Connects a MainOptionActivity to the views of a layout and later disconnects it. The constructor
 * looks up each required view by id, casts it to the expected widget class and stores it in a
 * field of the target. Clickable views also get a listener that forwards to the target's
 * onViewClicked, and this object keeps its own reference to each of them. unbind reverses all of
 * this and may be called only once per binding.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.mediajunkcleaner.R;

public class MainOptionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here marks the bindings as already cleared.
   */
  private MainOptionActivity target;

  /**
   * Kept apart from the target's fields so unbind can still reach each clickable view to detach
   * its listener.
   */
  private View whatsappView;
  private View instaView;
  private View galleryView;
  private View messengerView;
  private View startScanView;
  private View settingView;
  private View appCenterView;

  @UiThread
  public MainOptionActivity_ViewBinding(MainOptionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.llWhatsapp, "field 'llWhatsapp' and method 'onViewClicked'");
    target.llWhatsapp = Utils.castView(view, R.id.llWhatsapp, "field 'llWhatsapp'", LinearLayout.class);
    whatsappView = view;
    // The debouncing listener ignores repeated clicks arriving before the current click has been
    // handled, which keeps a double tap from opening a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llInsta, "field 'llInsta' and method 'onViewClicked'");
    target.llInsta = Utils.castView(view, R.id.llInsta, "field 'llInsta'", LinearLayout.class);
    instaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llGallery, "field 'llGallery' and method 'onViewClicked'");
    target.llGallery = Utils.castView(view, R.id.llGallery, "field 'llGallery'", LinearLayout.class);
    galleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llMessenger, "field 'llMessenger' and method 'onViewClicked'");
    target.llMessenger = Utils.castView(view, R.id.llMessenger, "field 'llMessenger'", LinearLayout.class);
    messengerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStartScan, "field 'btnStartScan' and method 'onViewClicked'");
    target.btnStartScan = Utils.castView(view, R.id.btnStartScan, "field 'btnStartScan'", Button.class);
    startScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Unlike the other clickable views, the scan button calls the no-argument onViewClicked
        // overload, so that handler is not told which view was clicked.
        target.onViewClicked();
      }
    });
    // These containers, like rlAds below, get no listener, so no reference to them is stored for
    // unbind.
    target.llFirstTimeView = Utils.findRequiredViewAsType(source, R.id.llFirstTimeView, "field 'llFirstTimeView'", LinearLayout.class);
    target.llSecondTime = Utils.findRequiredViewAsType(source, R.id.llSecondTime, "field 'llSecondTime'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
    target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", ImageView.class);
    appCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the target and then clearing the field makes a second unbind call fail the null
    // check instead of running twice.
    MainOptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the activity and its former layout be collected
    // independently.
    target.llWhatsapp = null;
    target.llInsta = null;
    target.llGallery = null;
    target.llMessenger = null;
    target.btnStartScan = null;
    target.llFirstTimeView = null;
    target.llSecondTime = null;
    target.ivSetting = null;
    target.ivAppCenter = null;
    target.rlAds = null;

    // Each listener refers to the target, so detaching it breaks the link from the view back to
    // the activity. The stored reference is then cleared as well.
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    instaView.setOnClickListener(null);
    instaView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
    messengerView.setOnClickListener(null);
    messengerView = null;
    startScanView.setOnClickListener(null);
    startScanView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    appCenterView.setOnClickListener(null);
    appCenterView = null;
  }
}
