/*
 * Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine), written for this project; not the
 * library's code. Marks the image loader handed to the picker; the stand-in picker lists names and
 * loads no thumbnails, so it has no methods.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
