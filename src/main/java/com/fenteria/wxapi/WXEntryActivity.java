package com.fenteria.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信APP入口Activity
 *
 */
public class WXEntryActivity extends WXCallbackActivity {

}
