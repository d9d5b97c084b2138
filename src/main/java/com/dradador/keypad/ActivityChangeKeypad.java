/*
 * Extends the create keypad with a first step. onEntered compares each 4-digit entry with the
 * stored password until one matches, then hands later entries to the inherited two-entry
 * confirmation.
 */
package com.dradador.keypad;

import android.os.Bundle;

import com.dradador.photokeypad.R;

/** Asks for the current password, then creates the new one as ActivityCreateKeypad does. */
public class ActivityChangeKeypad extends ActivityCreateKeypad
{
    /**
     * Set once and never cleared, so a later mismatch restarts only the new-password step.
     */
    boolean oldPasswordChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        messageView.setText(R.string.enter_old_password);
    }

    @Override
    void onEntered(String typed)
    {
        if(oldPasswordChecked)
        {
            super.onEntered(typed);
        }
        else if(typed.equals(prefs.getString("password", "")))
        {
            oldPasswordChecked = true;
            messageView.setText(R.string.enter_new_password);
        }
        else
        {
            messageView.setText(R.string.wrong_password);
        }
    }
}
