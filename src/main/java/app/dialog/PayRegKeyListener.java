package app.dialog;

import android.text.method.DigitsKeyListener;

/**
 * Restricts the device id input to letters and digits.
 */
public final class PayRegKeyListener extends DigitsKeyListener {
    /**
     * Constructor .
     */
    public PayRegKeyListener() {
        
    }

    @Override
    public char[] getAcceptedChars() {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
    }

    @Override
    public int getInputType() {
        return 128;
    }
}
