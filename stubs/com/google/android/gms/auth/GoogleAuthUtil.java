// Stand-in for Google Play services' sign-in (com.google.android.gms.auth.GoogleAuthUtil), which is not served
// as a jar and is not rebuilt here: there is no Google sign-in on this host, so every token request is refused
// the way the real service refuses one it can't serve. google-api-client-android's GoogleAccountCredential
// calls these two members.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		throw new GoogleAuthException("Google sign-in is not available on this device");
	}

	public static void clearToken(Context context, String token) {
	}
}
