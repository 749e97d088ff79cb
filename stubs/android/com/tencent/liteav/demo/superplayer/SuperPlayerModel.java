/*
 * Stand-in for the Tencent SuperPlayer demo's SuperPlayerModel (com.tencent.liteav.demo.superplayer),
 * written for this project; not that code. What to play: a list of urls, one per quality.
 */
package com.tencent.liteav.demo.superplayer;

import java.util.List;

public class SuperPlayerModel {
    public List<SuperPlayerURL> multiURLs;

    public static class SuperPlayerURL {
        public String url;
        public String qualityName;

        public SuperPlayerURL(String url, String qualityName) {
            this.url = url;
            this.qualityName = qualityName;
        }
    }
}
