/*
 * Gets a GCM registration id for projectNumber. registerIfNeeded checks the stored preference
 * first. When none is stored, an AsyncTask calls register off the main thread and reports through
 * RegistrationCompletedHandler. A newly obtained id is handed to the handler and is not stored by
 * this class.
 */
package com.calbevia.janmatsangrah;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.calbevia.janmatsangrah.util.Comman;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the app for push messages with Google Cloud Messaging under the sender id
 * projectNumber. An id already stored in preference "registrationId" (Login stores it on
 * success) is handed back without registering again.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";

    /**
     * onSuccess and onFailure run on the main thread.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        /**
         * Default failure handling only logs under TAG; subclasses may override it.
         */
        public void onFailure(String ex) {
            Log.e(TAG, "Registration failed: " + ex);
        }
    }

    private Activity activity;
    private String projectNumber;
    /**
     * Created on the first background registration and reused by later ones on this instance.
     */
    private GoogleCloudMessaging gcm;

    public GCMClientManager(Activity activity, String projectNumber) {
        this.activity = activity;
        this.projectNumber = projectNumber;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        String regid = Comman.getPreferences(activity, "registrationId");
        // Comman returns "0" for an unset preference, so "0" means no id yet; any other stored
        // value is treated as a valid registration.
        if (regid.equals("0")) {
            registerInBackground(handler);
        } else {
            // Runs at once on the caller's thread, with isNewRegistration false.
            handler.onSuccess(regid, false);
        }
    }

    private void registerInBackground(final RegistrationCompletedHandler handler) {
        new AsyncTask<Void, Void, String>() {
            // Carries the exception message from the background thread to onPostExecute.
            String error;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    return gcm.register(projectNumber);
                } catch (IOException ex) {
                    error = ex.getMessage();
                    // A null result is the failure signal checked in onPostExecute; error may
                    // itself be null if the exception had no message.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String regid) {
                if (regid != null) {
                    handler.onSuccess(regid, true);
                } else {
                    handler.onFailure(error);
                }
            }
        }.execute();
    }
}
