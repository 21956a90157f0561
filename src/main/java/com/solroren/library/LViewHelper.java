/*
 * Inflates layout resources into views that have no parent.
 */
package com.solroren.library;

import android.content.Context;
import android.view.View;

public class LViewHelper {
    public static View getView(int resId){
        // Uses the LApplication context instead of one from the caller.
        return View.inflate(LApplication.getContext(), resId, null);
    }

    public static View getView(int resId, Context context){
        return View.inflate(context, resId, null);
    }
}
