/*
 * Fills the four view fields of an image-trash row holder from its row view, then clears them on
 * request. The constructor must run first, and unbind may run once after it to drop both the
 * holder reference and each field.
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

public class AdapterImageTrash$ViewHolder_ViewBinding implements Unbinder {
  private AdapterImageTrash.ViewHolder target;

  @UiThread
  public AdapterImageTrash$ViewHolder_ViewBinding(AdapterImageTrash.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id has no view or the view is of another type, and the quoted text
    // names the field in that message.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImages, "field 'ivImage'", ImageView.class);
    target.tvBlurreText = Utils.findRequiredViewAsType(source, R.id.tvBlurreText, "field 'tvBlurreText'", TextView.class);
    target.tvBlurreValue = Utils.findRequiredViewAsType(source, R.id.tvBlurreValue, "field 'tvBlurreValue'", TextView.class);
    target.cbImageCheck = Utils.findRequiredViewAsType(source, R.id.cbImageCheck, "field 'cbImageCheck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterImageTrash.ViewHolder target = this.target;
    // A second call finds the reference already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvBlurreText = null;
    target.tvBlurreValue = null;
    target.cbImageCheck = null;
  }
}
