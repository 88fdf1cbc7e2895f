/*
 * Does the same binding for a video-trash row holder with three fields: a thumbnail image, a check
 * box and a name text. The constructor fills them from the row view, and one later unbind call
 * nulls them and the holder reference.
 */
package com.lorsaria.mediajunkcleaner.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.mediajunkcleaner.R;

public class AdapterVideoTrash$ViewHolder_ViewBinding implements Unbinder {
  private AdapterVideoTrash.ViewHolder target;

  @UiThread
  public AdapterVideoTrash$ViewHolder_ViewBinding(AdapterVideoTrash.ViewHolder target, View source) {
    this.target = target;

    // Lookups throw when the id is absent or the view has another type, so the row layout must
    // hold all three views.
    target.ivVideoThumbnil = Utils.findRequiredViewAsType(source, R.id.ivVideoThumbnil, "field 'ivVideoThumbnil'", ImageView.class);
    target.cbCheckedVideo = Utils.findRequiredViewAsType(source, R.id.cbCheckedVideo, "field 'cbCheckedVideo'", CheckBox.class);
    target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tvVideoName, "field 'tvVideoName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterVideoTrash.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields, so any repeat call fails at the check above.
    this.target = null;

    target.ivVideoThumbnil = null;
    target.cbCheckedVideo = null;
    target.tvVideoName = null;
  }
}
