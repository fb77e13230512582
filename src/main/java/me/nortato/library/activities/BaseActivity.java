package me.nortato.library.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the plain (non sliding-menu) screens. It sets no content view, so subclasses may
 * still request window features after super.onCreate.
 */
public class BaseActivity extends AppCompatActivity {
}
