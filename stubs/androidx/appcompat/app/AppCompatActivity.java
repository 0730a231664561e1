// Stand-in for androidx.appcompat's AppCompatActivity, which is not served here: the screens
// call only what android.app.Activity already has.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * This extends Activity directly, unlike the AndroidX class, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
