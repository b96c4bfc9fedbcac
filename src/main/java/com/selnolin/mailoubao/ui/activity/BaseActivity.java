package com.selnolin.mailoubao.ui.activity;

/**
 * Base of the screens in this package; the app's own base activity.
 */
public class BaseActivity extends com.selnolin.mailoubao.BaseActivity {
}
