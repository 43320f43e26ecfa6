/*
 * Stand-in for the conversion types of the android-opencc library (com.zqc.opencc.android.lib),
 * which is not served by any registry. Only the type the app uses is here.
 */
package com.zqc.opencc.android.lib;

public enum ConversionType {
    T2S, // Traditional Chinese to Simplified Chinese
}
