/*
 * Fills an InstaTrashActivity's tab layout, pager, header title and ad container fields from the
 * inflated source view, and unbind nulls them again. Each lookup fails if its id is missing from
 * the layout, and an instance may be unbound only once.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.mediajunkcleaner.R;

public class InstaTrashActivity_ViewBinding implements Unbinder {
  private InstaTrashActivity target;

  @UiThread
  public InstaTrashActivity_ViewBinding(InstaTrashActivity target, View source) {
    this.target = target;

    // The field tlTrash is bound to the id tlMain and vpMain to vpMAin, so these ids must match
    // the layout exactly as spelled.
    target.tlTrash = Utils.findRequiredViewAsType(source, R.id.tlMain, "field 'tlTrash'", TabLayout.class);
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vpMAin, "field 'vpMain'", ViewPager.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tvHeaderTitle, "field 'tvHeaderTitle'", TextView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstaTrashActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of touching a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlTrash = null;
    target.vpMain = null;
    target.tvHeaderTitle = null;
    target.rlAds = null;
  }
}
