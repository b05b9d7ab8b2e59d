package com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils;

import unnamed.BaseFileProvider;

/**
 * Adds no behaviour of its own; everything comes from BaseFileProvider.
 */
public class WHITE_GenericFileProvider extends BaseFileProvider {
}
