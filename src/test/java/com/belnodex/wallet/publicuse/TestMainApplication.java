/*
 * Hooks Robolectric's per-test lifecycle into the app: before each test method it runs
 * TestSupport.forgetEarlierTests, and the other two hooks do nothing.
 */
package com.belnodex.wallet.publicuse;

import com.belnodex.wallet.TestSupport;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/** The app under test (robolectric.properties): MainApplication, started as a new process before each test. */
public class TestMainApplication extends MainApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        TestSupport.forgetEarlierTests();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
