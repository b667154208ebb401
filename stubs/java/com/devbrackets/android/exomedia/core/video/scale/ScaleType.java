// Stand-in for ExoMedia's ScaleType: how the video fits its view (only FIT_CENTER is used).
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
