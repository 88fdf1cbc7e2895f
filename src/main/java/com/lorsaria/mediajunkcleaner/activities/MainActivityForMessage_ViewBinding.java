/*
 * Connects MainActivityForMessage to its layout through ButterKnife. The constructor looks up each
 * required view by id in source, casts it, and stores it in the activity's fields. Five layouts
 * also get click listeners that call the activity's handlers, and those views are kept here so
 * unbind can detach them. unbind clears every field and listener it set, and a second call throws.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.mediajunkcleaner.R;

public class MainActivityForMessage_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null to mark the bindings as
   * cleared.
   */
  private MainActivityForMessage target;

  /**
   * Views that hold the listeners installed in the constructor, kept only so unbind can remove
   * them.
   */
  private View viewTrash;

  private View viewReviewImage;

  private View viewImage;

  private View viewVideo;

  private View viewReviewVideo;

  @UiThread
  public MainActivityForMessage_ViewBinding(final MainActivityForMessage target, View source) {
    this.target = target;

    View view;
    target.tvTrashMain = Utils.findRequiredViewAsType(source, R.id.tvTrashMain, "field 'tvTrashMain'", TextView.class);
    target.tvImage = Utils.findRequiredViewAsType(source, R.id.tvImage, "field 'tvImage'", TextView.class);
    target.llHomeScreenView = Utils.findRequiredViewAsType(source, R.id.llHomeScreenView, "field 'llHomeScreenView'", LinearLayout.class);
    // Lookup and cast are separate steps so the same View can be stored in the field and also
    // given the listener.
    view = Utils.findRequiredView(source, R.id.llReviewImage, "field 'llReviewImage' and method 'reviewImages'");
    target.llReviewImage = Utils.castView(view, R.id.llReviewImage, "field 'llReviewImage'", LinearLayout.class);
    viewReviewImage = view;
    // The DebouncingOnClickListener ignores further clicks until the previous one has been
    // processed, so a quick double tap starts a single scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reviewImages();
      }
    });
    view = Utils.findRequiredView(source, R.id.llReviewVideo, "field 'llReviewVideo' and method 'reviewVideos'");
    target.llReviewVideo = Utils.castView(view, R.id.llReviewVideo, "field 'llReviewVideo'", LinearLayout.class);
    viewReviewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reviewVideos();
      }
    });
    view = Utils.findRequiredView(source, R.id.llImage, "field 'llImage' and method 'getImages'");
    target.llImage = Utils.castView(view, R.id.llImage, "field 'llImage'", LinearLayout.class);
    viewImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getImages();
      }
    });
    view = Utils.findRequiredView(source, R.id.llVideo, "field 'llVideo' and method 'getVideos'");
    target.llVideo = Utils.castView(view, R.id.llVideo, "field 'llVideo'", LinearLayout.class);
    viewVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVideos();
      }
    });
    view = Utils.findRequiredView(source, R.id.llTrash, "field 'llTrash' and method 'openTrash'");
    target.llTrash = Utils.castView(view, R.id.llTrash, "field 'llTrash'", LinearLayout.class);
    viewTrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openTrash();
      }
    });
    // Fields without handlers use the combined find-and-cast call.
    target.tvMainJunkedCount = Utils.findRequiredViewAsType(source, R.id.tvMainJunkedCount, "field 'tvMainJunkedCount'", TextView.class);
    target.tvMainJunkedCountVideos = Utils.findRequiredViewAsType(source, R.id.tvMainJunkedCountVideos, "field 'tvMainJunkedCountVideos'", TextView.class);
    target.tvVideoJunkStatus = Utils.findRequiredViewAsType(source, R.id.tvVideoJunkStatus, "field 'tvVideoJunkStatus'", TextView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivityForMessage target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws
    // instead of touching views already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTrashMain = null;
    target.tvImage = null;
    target.llHomeScreenView = null;
    target.llReviewImage = null;
    target.llReviewVideo = null;
    target.llImage = null;
    target.llVideo = null;
    target.llTrash = null;
    target.tvMainJunkedCount = null;
    target.tvMainJunkedCountVideos = null;
    target.tvVideoJunkStatus = null;
    target.rlAds = null;

    // Removing the listeners stops these views from calling back into the activity after unbind.
    viewReviewImage.setOnClickListener(null);
    viewReviewImage = null;
    viewReviewVideo.setOnClickListener(null);
    viewReviewVideo = null;
    viewImage.setOnClickListener(null);
    viewImage = null;
    viewVideo.setOnClickListener(null);
    viewVideo = null;
    viewTrash.setOnClickListener(null);
    viewTrash = null;
  }
}
