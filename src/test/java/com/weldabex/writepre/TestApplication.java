package com.weldabex.writepre;

/**
 * The app under Robolectric: Robolectric calls onTerminate after every test, which a device never does,
 * and BaseApplication's ends the process with System.exit. Everything else is BaseApplication's own.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onTerminate() {
    }
}
