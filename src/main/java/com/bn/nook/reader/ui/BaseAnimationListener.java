package com.bn.nook.reader.ui;

import com.bn.nook.animation.AbstractAnimationListener;

/**
 * Animation listener whose callbacks do nothing until overridden.
 */
public class BaseAnimationListener extends AbstractAnimationListener {
}
