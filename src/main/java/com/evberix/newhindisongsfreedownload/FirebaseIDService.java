/*
 * Responds to Firebase instance-ID token refreshes by fetching the current token and writing it to
 * the debug log under the "checked" tag; nothing else is done with it.
 */
package com.evberix.newhindisongsfreedownload;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService {
    final String base_url = "http://www.songs-api.example";
    @Override
    public void onTokenRefresh() {

        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("checked", "Refreshed token: " + refreshToken);
    }
}
