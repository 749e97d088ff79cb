/*
 * Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl), written for this project;
 * not the library's code. The image engine callers pass to the picker; see ImageEngine.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
