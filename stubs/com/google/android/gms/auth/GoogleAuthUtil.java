// Stand-in for Google Play services' sign-in (com.google.android.gms.auth.GoogleAuthUtil), which is not served
// as a jar and is not rebuilt here: it hands back a token for the account it is asked about, with no check,
// so that the backup code runs on to the Drive stand-in (standin.StandInServer). google-api-client-android's
// GoogleAccountCredential calls these two members.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
	private GoogleAuthUtil() {
	}

	/**
	 * Never throws, unlike Play services, which can throw UserRecoverableAuthException to ask for
	 * the user's consent.
	 */
	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		return "stand-in-token-for-" + accountName;
	}

	public static void clearToken(Context context, String token) {
	}
}
