package app.dialog;

import android.text.method.DigitsKeyListener;

/**
 * Restricts the device id input to letters and digits.
 */
public final class PayLoginKeyListener extends DigitsKeyListener {
    /**
     * Constructor .
     */
    public PayLoginKeyListener() {
        
    }

    @Override
    public char[] getAcceptedChars() {
        // Accepted characters are ASCII letters and digits only.
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
    }

    @Override
    public int getInputType() {
        // 128 is InputType.TYPE_TEXT_VARIATION_PASSWORD with no class bits set.
        return 128;
    }
}
