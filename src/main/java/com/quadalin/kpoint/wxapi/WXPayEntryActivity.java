/*
 * Receives WeChat pay result intents, turns the response code into user feedback, and then closes.
 * initView creates the IWXAPI and passes the launching intent to handleIntent. onNewIntent does
 * the same for a later intent, and the SDK reports the result through onResp.
 */
package com.quadalin.kpoint.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.kpoint.ActivityTaskManager;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.MyModel;
import com.quadalin.kpoint.ui.VIPAct;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	private IWXAPI mApi;
	@Override
	protected void setView() {
	}

	@Override
	protected void initView() {
		mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//参数为应用程序上下文Context
		try {
			mApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent.
		setIntent(intent);
		try {
			mApi.handleIntent(intent, this);//在接口IWXAPIEventHandler的实现方法onResp方法里面对各种错误进行相应提示(如用户取消)
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		// Code 0 logs a success event, shows a toast, requests user info and removes the activity
		// registered under VIPAct's simple name. Code -2 shows a cancel toast. Code -1 and any
		// other code share the failure branch.
		switch (resp.errCode) {
			case 0://成功
				MobclickAgent.onEvent(this, "vip_success");
				Notification.showToastMsg(R.string.pay_success);
				// The callbacks are empty, so nothing here uses the request's result.
				new MyModel().getInFo(new OnRequestChangeListener<UserEntity>() {

					@Override
					public void onSuccess(UserEntity data) {

					}

					@Override
					public void onFailure() {

					}

					@Override
					public void onError() {

					}

				});
				ActivityTaskManager.getInstance().removeActivity(VIPAct.class.getSimpleName());
				break;
			case -2://用户取消
				Notification.showToastMsg(R.string.pay_cancel);
				break;
			default:
			case -1:
				MobclickAgent.onEvent(this, "vip_failed");
				Notification.showToastMsg(R.string.pay_failure);
				break;
		}
		// Reached for every code, so the activity closes after any response.
		finish();
	}

}
