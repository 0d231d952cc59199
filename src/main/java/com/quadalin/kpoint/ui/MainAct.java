/*
 * Main screen: three tab fragments under a bottom bar, plus startup work done in setView. That
 * work saves the display size, starts the video editor SDK, requests permissions, and deletes
 * leftover "crop_" files. setView builds a new fragment list or rebuilds it from restored
 * fragments, and shows the first tab. Each bottom bar selection then calls changeFragment with the
 * tab position and sets the status bar and title colours for that tab. The update check runs only
 * once the privacy policy has been accepted: right away if the stored flag says so, otherwise
 * after the user accepts the dialog. The editor SDK started in setView is shut down again in
 * onDestroy.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.base.BaseFragment;
import com.quadalin.common.base.dialog.BaseDialog;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.CommonUtils;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.AppApplication;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.UpdateEntity;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.MyModel;
import com.quadalin.kpoint.model.SetModel;
import com.quadalin.kpoint.ui.dialog.PrivacyPolicyDialog;
import com.quadalin.kpoint.ui.dialog.UpdateDialog;
import com.quadalin.kpoint.ui.fragment.FindFragment;
import com.quadalin.kpoint.ui.fragment.HomeFragment;
import com.quadalin.kpoint.ui.fragment.MyFragment;
import com.lansosdk.videoeditor.LanSoEditor;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class MainAct extends BaseActivity {
    @BindView(R.id.bottom_bar)
    BottomBarLayout bottomBar;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;

    /**
     * Each index in this list is a bottom bar position (0 home, 1 find, 2 my). changeFragment
     * depends on that order.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Only the accept button records agreement and starts the update check. Cancel and neutral
     * change nothing, so the flag stays false and the dialog comes back on the next start.
     */
    private BaseDialog.OnButtonClickChangeListener mOnPrivacyPolicyDialogClickListener = new BaseDialog.OnButtonClickChangeListener() {

        @Override
        public void onClickSure() {
            AppApplication.set("is_installed", true);
            new SetModel().update(mUpdateListener);
        }

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickNeutral() {

        }
    };
    /**
     * When the update request succeeds, a dialog is filled from the returned entity. Errors and
     * failures are silently ignored.
     */
    private OnRequestChangeListener<UpdateEntity> mUpdateListener = new OnRequestChangeListener<UpdateEntity>() {
        @Override
        public void onSuccess(UpdateEntity updateMo) {
            UpdateDialog updateDialog = new UpdateDialog(MainAct.this);
            updateDialog.setContent(updateMo);
            updateDialog.showDialog();
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFailure() {
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        AppApplication.saveDisplaySize(this);

        // The SDK started here is shut down in onDestroy, and its temporary files go to the shared
        // video path.
        LanSoEditor.initSDK(getApplicationContext(), "ytYear_LanSongSDK_android.key");
        LanSoEditor.setNoLimiteAESize(true);
        LanSoEditor.setTempFileDir(CommonUtils.getVideoPath());

        testPermission();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        initData();

        // Runs on every start, so crop files left from earlier sessions never build up.
        deleteCrop();

        // The "is_installed" flag is set when the user agrees to the privacy policy, so the privacy
        // dialog appears until then and the update check waits until the user agrees.
        if (AppApplication.get("is_installed", false)) {
            new SetModel().update(mUpdateListener);
        } else {
            // This analytics event fires on every start until the policy is accepted, not only on
            // the very first one.
            MobclickAgent.onEvent(this, "other_first_app");
            PrivacyPolicyDialog mPrivacyPolicyDialog = new PrivacyPolicyDialog(this);
            mPrivacyPolicyDialog.setOnButtonClickChangeListenr(mOnPrivacyPolicyDialogClickListener);
            mPrivacyPolicyDialog.showDialog();
        }

    }

    /**
     * The fragments are created only when the fragment manager has none. After the activity is
     * recreated it already holds the restored fragments, and adding them again would stack
     * duplicates; mFragmentList is then filled from the restored fragments.
     */
    private void initData() {
        if (getSupportFragmentManager().getFragments().size() == 0) {
            mFragmentList.add(new HomeFragment());
            mFragmentList.add(new FindFragment());
            mFragmentList.add(new MyFragment());
            addFragment();
            changeFragment(0);
        } else {
            // The restored fragments keep the order they were added in: home, find, my.
            for (Object fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof BaseFragment) {
                    mFragmentList.add((BaseFragment) fragment);
                }
            }
        }
    }

    /**
     * Each fragment is added to fl_content and then hidden, each in its own transaction. For three
     * fragments that makes six commits, and nothing shows until changeFragment picks a tab.
     */
    private void addFragment() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mFragmentList.get(i)).commit();
            getSupportFragmentManager().beginTransaction().hide(mFragmentList.get(i)).commit();
        }
    }

    /**
     * Shows only the fragment at position and hides all the others. With position 2, "my" is shown
     * and home and find are hidden. A position outside the list hides every fragment.
     */
    private void changeFragment(int position) {
        for (int i = 0; i < mFragmentList.size(); i++) {
            if (i == position) {
                getSupportFragmentManager().beginTransaction().show(mFragmentList.get(i)).commit();
            } else {
                getSupportFragmentManager().beginTransaction().hide(mFragmentList.get(i)).commit();
            }
        }
    }

    @Override
    protected void setListener() {
        bottomBar.setOnItemSelectedListener(mOnItemSelectedListener);
    }

    private BottomBarLayout.OnItemSelectedListener mOnItemSelectedListener = new BottomBarLayout.OnItemSelectedListener() {

        @Override
        public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {

            // The fragment switch comes before the status bar changes, so the content is swapped
            // even on devices below API 23.
            changeFragment(currentPosition);

            switch (currentPosition) {
                case 0:
                    // Tabs 0 and 1 use a light status bar and a transparent title bar.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        StatusBarUtil.StatusBarLightMode(MainAct.this, true);
                        rl_title.setBackgroundColor(ContextCompat.getColor(MainAct.this, R.color.transparent_bg));
                    }
                    break;
                case 1:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        StatusBarUtil.StatusBarLightMode(MainAct.this, true);
                        rl_title.setBackgroundColor(ContextCompat.getColor(MainAct.this, R.color.transparent_bg));
                    }
                    MobclickAgent.onEvent(MainAct.this, "find_appear");
                    break;
                case 2:
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // This replaces the whole set of system UI flags with the
                        // layout-fullscreen flag alone, and the title bar takes the theme colour.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        rl_title.setBackgroundColor(ContextCompat.getColor(MainAct.this, R.color.app_theme));
                    }

                    // User info is fetched again only for a logged-in user. The listener is null,
                    // so this screen does not handle the result.
                    if (UserEntity.isLogin())
                        new MyModel().getInFo(null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanSoEditor.unInitSDK();
    }

    private void testPermission() {
        // Asks for every permission declared in the manifest. Each denied permission gets its own
        // toast naming it.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Notification.showToastMsg("获取权限成功");
            }

            @Override
            public void onDenied(String permission) {
                Notification.showToastMsg("获取" + permission + "失败");
            }
        });
    }

    private void deleteCrop() {
        File folder = new File(CommonUtils.getHeadCachePath());
        // listFiles returns null when the folder is missing, is not a directory, or cannot be
        // read. The method then has nothing to delete and returns.
        File[] files = folder.listFiles(new CropFilter("crop_"));
        if (null == files) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * Accepts only regular files whose names start with the prefix, so directories are never
     * deleted, even ones named "crop_".
     */
    private class CropFilter implements FileFilter {
        private String prefix;

        CropFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File pathName) {
            return pathName.isFile() && pathName.getName().startsWith(prefix);
        }
    }

}
