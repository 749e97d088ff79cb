/*
 * Defines the five share content type codes, 0 to 4, and restricts annotated ints to them. It has
 * source retention, so only tools such as lint check it and nothing of it is kept at runtime.
 */
package app.share.api.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        ShareTypeDef.TYPE_LINK,
        ShareTypeDef.TYPE_TEXT,
        ShareTypeDef.TYPE_IMAGE,
        ShareTypeDef.TYPE_VIDEO,
        ShareTypeDef.TYPE_MUSIC
})
public @interface ShareTypeDef {
    int TYPE_LINK = 0;

    int TYPE_TEXT = 1;

    int TYPE_IMAGE = 2;

    int TYPE_VIDEO = 3;

    int TYPE_MUSIC = 4;
}
