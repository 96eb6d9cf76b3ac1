/*
 * Decodes an order id taken from the third slash-separated piece of a path. It also compares a
 * link's loginEmail query parameter with the stored member email.
 */
package com.dranotix.mobile.android.library.myorderdecode;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dranotix.android.shared.preferences.MemberPreference;

import java.net.URLEncoder;

public class OrderDecodeUtils {

	@RequiresApi(api = Build.VERSION_CODES.N)
	public static String getDencryptedOrderId(String oid) {
		String[] urlPieces = oid.split("/");
		// E.g. "/orders/AbC" splits into "", "orders" and "AbC", so index 2 holds the id.
		if (urlPieces.length < 3) {
			return null;
		}
		String encodedOrderId = urlPieces[2];
		return new DecoderImpl(encodedOrderId).decode();
	}

	private static final int LOGIN_PARAM_LENGTH = 11;

	public static boolean linkHasUserParam(@NonNull Uri uri) {
		return uri.getQueryParameter("loginEmail") != null;
	}

	public static boolean userIdsMatch(@NonNull Context context, @NonNull Uri uri) {
		String userId = URLEncoder.encode(MemberPreference.getDecryptedMemberEmail(context));
		String params = uri.getEncodedQuery();
		// The query is compared in its encoded form, so the member email is URL-encoded first and
		// the comparison ignores case.
		int userIdIndex = params.lastIndexOf("loginEmail=") + LOGIN_PARAM_LENGTH;	//offset so our string begins with the user id
		return userId.equalsIgnoreCase(params.substring(userIdIndex));
	}

}
