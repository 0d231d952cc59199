/*
 * Lets the user crop and rotate the image whose file path arrives in the "path" extra, then saves
 * the crop as a JPEG and returns its path to the caller. setView loads the image once the crop
 * view is laid out. setListener routes the back, save and rotate buttons to onClick, which either
 * finishes, writes the file and sets RESULT_OK, or rotates the image.
 */
package com.quadalin.kpoint.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jarlen.photoedit.crop.CropImageView;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.FileUtils;
import com.quadalin.common.utils.ImageCompressKits;
import com.quadalin.kpoint.R;

public class ImageCropAct extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.crop_imageView)
    CropImageView cropImageView;

    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.iv_rotate)
    ImageView ivRotate;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_crop_image);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // Without extras nothing is loaded and the crop view stays empty.
        final Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            // Posting defers the loading until the view's message queue runs it after attachment,
            // so the view passed to compressionFiller has gone through layout.
            cropImageView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap selectImage = ImageCompressKits.compressionFiller(bundle.getString("path"), cropImageView);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_button);
                    cropImageView.setCropOverlayCornerBitmap(bitmap);
                    cropImageView.setImageBitmap(selectImage);
                    cropImageView.setGuidelines(1);
                    // false leaves the crop rectangle free to take any width-to-height ratio.
                    cropImageView.setFixedAspectRatio(false);
                }
            });
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        ivRotate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                Bitmap croppedImage = cropImageView.getCroppedImage();
                // The name carries the current time in milliseconds; a value of 12345 gives
                // crop_12345, so successive saves do not overwrite each other.
                String imageName = "crop_" + System.currentTimeMillis();
                FileUtils.saveBitmapFile(croppedImage, imageName, Bitmap.CompressFormat.JPEG);
                Intent intent = new Intent();
                // The returned path is assembled here rather than taken from saveBitmapFile, so it
                // points at the saved file only if that call writes to getHeadCachePath with a
                // .jpg suffix.
                intent.putExtra("path", CommonUtils.getHeadCachePath()+imageName + ".jpg");
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_rotate:
                // Each tap turns the image a further 90 degrees; four taps bring it back to where
                // it started.
                cropImageView.rotateImage(90);
                break;
            default:
                break;
        }
    }
}
