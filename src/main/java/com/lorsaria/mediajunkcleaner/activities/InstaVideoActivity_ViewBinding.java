/*
 * Binds an InstaVideoActivity's views to its fields and wires the proceed button's click in
 * ButterKnife's style. The constructor looks up each required view by id under the source view and
 * assigns it to the activity, and it must run before the activity touches those fields. unbind
 * reverses this once. A second call throws because target is already null.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.lorsaria.mediajunkcleaner.R;

import pl.droidsonroids.gif.GifImageView;

public class InstaVideoActivity_ViewBinding implements Unbinder {
  private InstaVideoActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's own field has been nulled.
   */
  private View btnVideoProceedView;

  @UiThread
  public InstaVideoActivity_ViewBinding(final InstaVideoActivity target, View source) {
    this.target = target;

    View view;
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rvVideo, "field 'rvVideo'", RecyclerView.class);
    // Looked up once as a plain View so it serves both the field and the click listener. A missing
    // view throws with a message naming both uses.
    view = Utils.findRequiredView(source, R.id.btnVideoProceed, "field 'btnVideoProceed' and method 'proceedVideo'");
    target.btnVideoProceed = Utils.castView(view, R.id.btnVideoProceed, "field 'btnVideoProceed'", Button.class);
    btnVideoProceedView = view;
    // The debouncing listener filters out a rapid second click, so a double tap calls proceedVideo
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.proceedVideo();
      }
    });
    target.tvSelectedItemVideo = Utils.findRequiredViewAsType(source, R.id.tvSelectedItemVideo, "field 'tvSelectedItemVideo'", TextView.class);
    target.ivVideoAnimated = Utils.findRequiredViewAsType(source, R.id.ivVideoAnimated, "field 'ivVideoAnimated'", GifImageView.class);
    target.ivVideoImage = Utils.findRequiredViewAsType(source, R.id.ivVideoImage, "field 'ivVideoImage'", ImageView.class);
    target.pbVideoLoading = Utils.findRequiredViewAsType(source, R.id.pbVideoLoading, "field 'pbVideoLoading'", ProgressBar.class);
    target.pbImage = Utils.findRequiredViewAsType(source, R.id.pbImage, "field 'pbImage'", RoundCornerProgressBar.class);
    target.tvStaticstic = Utils.findRequiredViewAsType(source, R.id.tvStaticstic, "field 'tvStaticstic'", TextView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.ivMessage, "field 'ivMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstaVideoActivity target = this.target;
    // The target is nulled just below, so a repeated unbind fails here instead of running the
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideo = null;
    target.btnVideoProceed = null;
    target.tvSelectedItemVideo = null;
    target.ivVideoAnimated = null;
    target.ivVideoImage = null;
    target.pbVideoLoading = null;
    target.pbImage = null;
    target.tvStaticstic = null;
    target.ivMessage = null;

    // Removing the listener drops the anonymous class's hold on the target activity, which would
    // otherwise stay reachable from the button.
    btnVideoProceedView.setOnClickListener(null);
    btnVideoProceedView = null;
  }
}
