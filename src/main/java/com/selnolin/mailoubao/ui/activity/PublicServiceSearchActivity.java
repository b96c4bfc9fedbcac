/*
 * Inflates the de_pub_search layout as this activity's content and adds no behavior of its own.
 */
package com.selnolin.mailoubao.ui.activity;

import android.os.Bundle;

import com.selnolin.mailoubao.R;

public class PublicServiceSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_pub_search);
    }
}
