/*
 * Lets a share target report which ShareTypeDef content type it handles.
 */
package app.share.api;

import app.share.api.type.ShareTypeDef;

/**
 * 分享目标接口
 */
public interface ShareTarget {

    @ShareTypeDef
    int getType();
}
