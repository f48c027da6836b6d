package com.belnodex.wallet.utils;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmountTextWatcherTest {

    private String typed(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new AmountTextWatcher(editText));
        editText.setText(text);
        return editText.getText().toString();
    }

    @Test
    public void keepsTwoDecimalsAndFixesLeadingDotAndZeros() {
        assertEquals("12.34", typed("12.345"));
        assertEquals("0.", typed("."));
        assertEquals("0", typed("05"));
        assertEquals("0.5", typed("0.5"));
        assertEquals("100.1", typed("100.1"));
    }
}
