/*
 * Binds the splash screen's version TextView from a root view into a SplashActivity field, and
 * clears that field again when unbind is called.
 */
package com.lorsaria.mediajunkcleaner.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.mediajunkcleaner.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // Looks up R.id.tvAppVersion under source as a required TextView, so the target field is set
    // when construction completes.
    target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here makes any second unbind call throw.
    this.target = null;

    target.tvAppVersion = null;
  }
}
