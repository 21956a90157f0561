// Stand-in for the KJFrame HTTP library (org.kymjs.kjframe), which cannot be had: the answer of a
// request, delivered on the main thread.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
    /**
     * The response body (UTF-8) of a 2xx answer.
     */
    public void onSuccess(String t) {
    }

    /**
     * errorNo is the HTTP status of a non-2xx answer, or -1 when the request failed on the way.
     */
    public void onFailure(int errorNo, String strMsg) {
    }
}
