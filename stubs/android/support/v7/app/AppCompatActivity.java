/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7 is an aar that SDK 35 can't
 * run here): a FragmentActivity from the served support-v4 r7, with no action bar of its own.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Lacks the real class's getSupportActionBar and AppCompat theming.
 */
public class AppCompatActivity extends FragmentActivity {
}
