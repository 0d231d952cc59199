/*
 * Fills ImageCropAct's crop view, save text, and back and rotate icons from views found by id
 * under a root view, and nulls them on unbind. ImageCropAct attaches its click handlers to three
 * of these fields, so they must be bound before its listeners are set.
 */
package com.quadalin.kpoint.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jarlen.photoedit.crop.CropImageView;

import com.quadalin.kpoint.R;

public class ImageCropAct_ViewBinding implements Unbinder {
  private ImageCropAct target;

  @UiThread
  public ImageCropAct_ViewBinding(ImageCropAct target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageCropAct_ViewBinding(ImageCropAct target, View source) {
    this.target = target;

    // Required lookups: a missing id or a wrong view class fails here, and the message names the
    // field.
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.cropImageView = Utils.findRequiredViewAsType(source, R.id.crop_imageView, "field 'cropImageView'", CropImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivRotate = Utils.findRequiredViewAsType(source, R.id.iv_rotate, "field 'ivRotate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageCropAct target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSave = null;
    target.cropImageView = null;
    target.ivBack = null;
    target.ivRotate = null;
  }
}
