/*
 * Connects BaseMainActivity's two annotated view fields to the rating_request and root_request
 * views found in the given source view, and sets them back to null on unbind.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.view.RatingRequest;

public class BaseMainActivity_ViewBinding implements Unbinder {
    private BaseMainActivity target;

    public BaseMainActivity_ViewBinding(BaseMainActivity target, View source) {
        this.target = target;

        // The required lookups throw when the view is absent, or when the first one is not a
        // RatingRequest.
        target._ratingRequest = Utils.findRequiredViewAsType(source, R.id.rating_request, "field '_ratingRequest'", RatingRequest.class);
        target._rootRequestView = Utils.findRequiredView(source, R.id.root_request, "field '_rootRequestView'");
    }

    @Override
    public void unbind() {
        BaseMainActivity target = this.target;
        // A second unbind throws, because target is cleared after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._ratingRequest = null;
        target._rootRequestView = null;
    }
}
