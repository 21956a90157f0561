// Stand-in for the Umeng social SDK (com.umeng.socialize), which cannot be had: a service's settings.
// They are kept as given; sharing goes through the system chooser and sign-in starts no activity.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    private UMSsoHandler ssoHandler;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    /**
     * The handler waiting for the activity result of requestCode. The stand-in's sign-in starts no
     * activity, so there is none.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
