package com.google.android.gms.location;

/*
 * Plain stand-in for the activity-recognition entry point of play-services-location 17.0.0, whose
 * service lives in Google Play services, absent on these machines. Same name and the two members
 * the app uses: API, whose client connects at once without Play services, and
 * ActivityRecognitionApi, which hands the app's PendingIntent to
 * es.pritafen.mk.sustitutos.ActividadPrueba; that stand-in delivers the detected activities.
 * The result classes (ActivityRecognitionResult, DetectedActivity, Status...) stay the served ones.
 */

import com.google.android.gms.common.api.Api;

import es.pritafen.mk.sustitutos.ActividadPrueba;

public class ActivityRecognition {
    public static final Api<Api.ApiOptions.NoOptions> API = ActividadPrueba.api();
    public static final ActivityRecognitionApi ActivityRecognitionApi = ActividadPrueba.peticiones();
}
