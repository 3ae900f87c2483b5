package com.fenteria;

import android.os.Bundle;

import com.fenteria.sharemodule.ShareModule;
import com.fenteria.splashscreen.SplashScreen;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Splash and share setup run before super.onCreate, so both are in place before React Native
    // starts loading.
    SplashScreen.show(this);
    ShareModule.initActivity(this);//注册初始化第三方分享
    super.onCreate(savedInstanceState);
  }
  /**
   * Returns the name of the main component registered from JavaScript.
   * This is used to schedule rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "fenteria";
  }
}
