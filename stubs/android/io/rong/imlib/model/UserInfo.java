/*
 * Stand-in for RongCloud IMLib's UserInfo (io.rong.imlib.model), written for this project; not the
 * library's code. A sender's id, display name and portrait Uri.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private final String userId;
    private String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Package-private in this stub, whereas RongCloud's UserInfo makes getPortraitUri public.
     */
    Uri getPortraitUri() {
        return portraitUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
