package com.solroren.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.solroren.library.R;

/**
 * A progress dialog with a line of text: the library's loading string unless another text is given.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, context.getString(R.string.loading));
    }

    public LoadingDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_view);
        ((TextView) findViewById(R.id.tv)).setText(text);
        setCanceledOnTouchOutside(false);
    }
}
