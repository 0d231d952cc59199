/*
 * Wires the activity's thumbnail selection handler only while the horizontal list is idle (state
 * 0) and removes it while it scrolls. Each selection stops playback, records the index in
 * mPosition and shows the still image. Action 1 opens the gallery to replace that slot, and action
 * 2 shows the slot's current image.
 */
package com.quadalin.kpoint.template;

import android.view.View;

import com.quadalin.common.utils.ImageSetting;
import com.quadalin.kpoint.R;
import com.umeng.analytics.MobclickAgent;

class ScrollListener implements HorizontalListView.OnScrollListener {
    final AEEditActivity activity;

    ScrollListener(AEEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == 0) {
            final ScrollListener listener = this;
            // The handler is set again at each idle state, and state changes other than 0 clear
            // it.
            activity.mSelectPhotoAdapter.setOnSelectListener((action, position) -> {
                listener.activity.previewAeEdit.cancel();
                listener.activity.ivPlayAeEdit.setImageResource(R.drawable.ic_template_edit_play);
                listener.activity.mPosition = position;
                listener.activity.setImageSize();
                switch (action) {
                    case 1:
                        listener.activity.selectPhoto();
                        MobclickAgent.onEvent(listener.activity, "ae_replace");
                        break;
                    case 2:
                        listener.activity.ivPreviewAeEdit.setVisibility(View.VISIBLE);
                        ImageSetting.onImageSetting(listener.activity,
                                listener.activity.json1ReplaceBitmaps.get("image_" + position),
                                listener.activity.ivPreviewAeEdit);
                        break;
                }
            });
        } else {
            activity.mSelectPhotoAdapter.setOnSelectListener(null);
        }
    }


}
