/*
 * Builds an eleven-key keypad in code and collects presses in entry. pressKey adds a digit or
 * trims the last one, mirrors the length as dots, and at four digits clears the entry and passes
 * it to onEntered. The base onEntered keeps the first entry in newPassword and saves only when the
 * second entry matches, then returns to MainActivity with created_pwd; on a mismatch it starts
 * over.
 */
package com.dradador.keypad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dradador.photokeypad.R;
import com.dradador.photokeypad.main.MainActivity;

/**
 * Keypad that creates the password: 4 digits, then the same 4 again. The keypad itself (digits,
 * delete, the entry shown as dots) is shared with ActivityChangeKeypad and UnlockScreenActivity,
 * which override onEntered.
 */
public class ActivityCreateKeypad extends Activity
{
    static final int passwordLength = 4;
    SharedPreferences prefs;
    TextView messageView, entryView;
    String entry = "";
    // The first of the two entries, null until it is typed.
    String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keypad);
        prefs = getSharedPreferences(MainActivity.prefsFileName, MODE_PRIVATE);
        messageView = findViewById(R.id.message);
        entryView = findViewById(R.id.entry);
        messageView.setText(R.string.enter_new_password);

        GridLayout keys = findViewById(R.id.keys);
        // pressKey recognises the delete key by this same localized label, so both must come from
        // R.string.delete.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", getString(R.string.delete), "0"};
        for(String label : labels)
        {
            Button key = new Button(this);
            key.setText(label);
            key.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    pressKey(((Button) v).getText().toString());
                }
            });
            keys.addView(key);
        }
    }

    void pressKey(String label)
    {
        if(label.equals(getString(R.string.delete)))
        {
            // Math.max makes a delete on an empty entry leave it empty instead of going below
            // length 0.
            entry = entry.substring(0, Math.max(0, entry.length() - 1));
        }
        else
        {
            entry += label;
        }
        // The entry is cleared as soon as it reaches four characters, so it never exceeds four and
        // the substring stays within the four dots.
        entryView.setText("\u25cf\u25cf\u25cf\u25cf".substring(0, entry.length()));
        // Example: 1, 9, delete, 2, 3, 4 gives 1, 19, 1, 12, 123, 1234, and only the last one
        // triggers onEntered.
        if(entry.length() == passwordLength)
        {
            String typed = entry;
            // The entry is cleared before onEntered, so a subclass that keeps the keypad open
            // starts the next entry empty.
            entry = "";
            entryView.setText("");
            onEntered(typed);
        }
    }

    void onEntered(String typed)
    {
        if(newPassword == null)
        {
            newPassword = typed;
            messageView.setText(R.string.confirm_password);
        }
        else if(newPassword.equals(typed))
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("password", typed);
            editor.commit();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("created_pwd", "created_pwd");
            startActivity(intent);
            finish();
        }
        else
        {
            newPassword = null;
            messageView.setText(R.string.passwords_differ);
        }
    }
}
