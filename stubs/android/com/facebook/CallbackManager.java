// Stand-in for the Facebook SDK's com.facebook.CallbackManager (not served here). The stand-in login
// answers without an activity result, so onActivityResult handles nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the SDK's manager handles registered login results.
                    return false;
                }
            };
        }
    }
}
