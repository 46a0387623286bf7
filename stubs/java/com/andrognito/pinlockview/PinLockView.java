// Stand-in for andrognito PinLockView (not served here): a keypad of digit Buttons "0".."9" and a delete
// button; digits build a PIN of 4, shown on the attached IndicatorDots and reported to the PinLockListener.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {
    static final int PIN_LENGTH = 4;
    private String pin = "";
    private IndicatorDots dots;
    private PinLockListener listener;

    /**
     * Unlike the library, which reads the PIN length and keypad colours and sizes from layout
     * attributes, this stub ignores attrs, fixes the length at 4 and builds plain Buttons in rows
     * of three.
     */
    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String keys = "123456789 0<";
        LinearLayout row = null;
        for (int i = 0; i < keys.length(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final char k = keys.charAt(i);
            View key;
            if (k == '<') {
                ImageButton del = new ImageButton(context);
                del.setImageResource(android.R.drawable.ic_input_delete);
                del.setContentDescription("Delete");
                del.setOnClickListener(v -> delete());
                key = del;
            } else {
                Button b = new Button(context);
                b.setText(String.valueOf(k));
                b.setOnClickListener(v -> append(k));
                key = b;
                if (k == ' ') key.setVisibility(INVISIBLE);
            }
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void append(char digit) {
        if (pin.length() >= PIN_LENGTH) return;
        pin += digit;
        changed();
        if (pin.length() == PIN_LENGTH && listener != null) listener.onComplete(pin);
    }

    private void delete() {
        if (pin.isEmpty()) return;
        pin = pin.substring(0, pin.length() - 1);
        changed();
        if (pin.isEmpty() && listener != null) listener.onEmpty();
    }

    private void changed() {
        if (dots != null) dots.setFilled(pin.length());
        if (listener != null) listener.onPinChange(pin.length(), pin);
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        dots = indicatorDots;
        dots.setFilled(pin.length());
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        listener = pinLockListener;
    }

    public void resetPinLockView() {
        pin = "";
        if (dots != null) dots.setFilled(0);
    }
}
