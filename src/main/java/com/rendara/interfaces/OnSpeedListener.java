/*
 * One-method callback; the speed arrives already formatted as text, not as a number.
 */
package com.rendara.interfaces;

/**
 * Receives the download speed text every time the speed monitor measures it.
 */
public interface OnSpeedListener {
    void onSpeed(String speed);
}
