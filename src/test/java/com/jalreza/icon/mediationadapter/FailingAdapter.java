/*
 * Mediation adapter whose fetch reports onFailed at once, so the caller follows its failure path.
 * It gives no ad view and has nothing to release on destroy.
 */
package com.jalreza.icon.mediationadapter;

import android.app.Activity;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/** Test adapter: every fetch fails. */
public class FailingAdapter extends AdapterBase {
    public FailingAdapter(JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    protected void fetch(Activity activity, int slot) {
        onFailed();
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    protected void destroy() {
    }
}
