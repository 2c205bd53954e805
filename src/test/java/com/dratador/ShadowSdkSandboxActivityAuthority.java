package com.dratador;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host setup: on SDK 35 Robolectric's LocalActivityManager (BaseTabActivity's tabs) asks this with a null system context. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Treats no intent as a sandbox one, so the tabs start as ordinary activities.
		return false;
	}
}
