/*
 * Adapts the sea_monster ApiCallback interface for activities. onComplete and onFailure repost the
 * result to the UI thread with runOnUiThread, and subclasses receive it there through
 * onCallApiSuccess or onCallApiFailure, so they can update views directly.
 */
package com.selnolin.mailoubao.ui.activity;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;
import com.sea_monster.network.ApiCallback;

public abstract class BaseApiActivity extends BaseActivity implements ApiCallback{
    @Override
    public void onComplete(final AbstractHttpRequest request,final Object response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiSuccess(request, response);
            }
        });
    }

    @Override
    public void onFailure(final AbstractHttpRequest request,final BaseException e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiFailure(request, e);
            }
        });
    }

    /**
     * Both hooks run on the UI thread, whatever thread the request called back on.
     */
    public abstract void onCallApiSuccess(AbstractHttpRequest request, Object response);
    public abstract void onCallApiFailure(AbstractHttpRequest request, BaseException e);
}
