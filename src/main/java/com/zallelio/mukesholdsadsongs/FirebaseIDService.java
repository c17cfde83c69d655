/*
 * Receives the Firebase callback fired when this device's instance ID token changes, reads the new
 * token and only writes it to the debug log.
 */
package com.zallelio.mukesholdsadsongs;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {
    final String base_url = "http://www.media-backend.example";
    @Override
    public void onTokenRefresh() {
        String refreshed_token = FirebaseInstanceId.getInstance().getToken();
        Log.d("checked", "Refreshed token: "+ refreshed_token);
    }
}
