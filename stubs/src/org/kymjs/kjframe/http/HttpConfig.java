// Stand-in for the KJFrame HTTP library (org.kymjs.kjframe), which cannot be had: the request settings.
package org.kymjs.kjframe.http;

/**
 * Request settings.
 */
public class HttpConfig {
    /**
     * Minutes a GET answer may be reused. Kept for the callers; this stand-in always asks the
     * server.
     */
    public int cacheTime;
}
