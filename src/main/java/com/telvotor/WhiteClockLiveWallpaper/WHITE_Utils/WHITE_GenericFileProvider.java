package com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour of its own; everything comes from FileProvider.
 */
public class WHITE_GenericFileProvider extends FileProvider {
}
