/*
 * Binds the views of an InstaImageActivity from an inflated source view into its fields, and sends
 * clicks on the proceed button to btnProceedToTrash. The constructor looks up each required view
 * by id and casts it to the field's type, and the lookup fails if an id is missing from the
 * layout. The fields are usable only between construction and unbind. unbind reverses the wiring
 * and may run once per instance, since a second call throws.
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

public class InstaImageActivity_ViewBinding implements Unbinder {
  private InstaImageActivity target;

  /**
   * Kept so that unbind can detach the click listener after the activity's own button field has
   * been nulled.
   */
  private View proceedView;

  @UiThread
  public InstaImageActivity_ViewBinding(final InstaImageActivity target, View source) {
    this.target = target;

    View view;
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rvImage, "field 'rvImage'", RecyclerView.class);
    // One view serves both a field and a click handler, so it is found once and cast separately;
    // the description names both uses for the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.btnImageProceed, "field 'btnImageProceed' and method 'btnProceedToTrash'");
    target.btnImageProceed = Utils.castView(view, R.id.btnImageProceed, "field 'btnImageProceed'", Button.class);
    proceedView = view;
    // The debouncing listener ignores a rapid repeat click, so a double tap does not call
    // btnProceedToTrash twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnProceedToTrash();
      }
    });
    target.tvSelectedItem = Utils.findRequiredViewAsType(source, R.id.tvSelectedItem, "field 'tvSelectedItem'", TextView.class);
    target.ivImageAnimated = Utils.findRequiredViewAsType(source, R.id.ivImageAnimated, "field 'ivImageAnimated'", GifImageView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.pbImageLoading = Utils.findRequiredViewAsType(source, R.id.pbImageLoading, "field 'pbImageLoading'", ProgressBar.class);
    target.tvStaticstic = Utils.findRequiredViewAsType(source, R.id.tvStaticstic, "field 'tvStaticstic'", TextView.class);
    target.ivMessage = Utils.findRequiredViewAsType(source, R.id.ivMessage, "field 'ivMessage'", TextView.class);
    target.pbImage = Utils.findRequiredViewAsType(source, R.id.pbImage, "field 'pbImage'", RoundCornerProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstaImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check above.
    this.target = null;

    target.rvImage = null;
    target.btnImageProceed = null;
    target.tvSelectedItem = null;
    target.ivImageAnimated = null;
    target.ivImage = null;
    target.pbImageLoading = null;
    target.tvStaticstic = null;
    target.ivMessage = null;
    target.pbImage = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the button
    // no longer holds it.
    proceedView.setOnClickListener(null);
    proceedView = null;
  }
}
