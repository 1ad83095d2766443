/*
 * Turns an implicit intent into an explicit one and starts it from a Context or from a Fragment's
 * activity. Resolution first asks PackageManager for a default activity in the app's own package,
 * then lists matches there, and finally retries against one fixed other package. If nothing
 * matches, it throws ActivityNotFoundException. The passed intent is changed in place by setting
 * its package and class name.
 */
package com.alibaba.mobileim.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.util.WxLogger;

import java.util.List;

public class IntentUtil {
	public static ResolveInfo resolveActivityInfo(Context context,
			PackageManager pm, Intent intent) {
		ResolveInfo r = null;
		if (context == null) {
			return r;
		}
		intent.setPackage(context.getPackageName());
		// resolveActivity is skipped for one manufacturer, which returns null and sends callers to
		// the queryIntentActivities path.
		if (!Build.MANUFACTURER.equalsIgnoreCase("HTC")) {
			r = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (r != null) {
				WxLogger.d("Nav", "r: " + r.toString());
			}
		}
		return r;
	}

	public static Intent resolveIntentComponent(Context context,
			PackageManager pm, Intent intent) {

		ResolveInfo r = resolveActivityInfo(context, pm, intent);

		if (r == null) {
			intent.setPackage(context.getPackageName());
			List<ResolveInfo> apps = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			// With no match in the own package, the intent is retargeted to the fallback package
			// and keeps that package afterwards. The first match found is used.
			if (apps.size() == 0) {
				intent.setPackage("com.taobao.taorecorder");
				apps = pm.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
				if (apps.size() == 0) {
					throw new ActivityNotFoundException(
							"No Activity found to handle " + intent);
				}
			}
			r = apps.get(0);
			if (r == null) {
				throw new ActivityNotFoundException(
						"No Activity found to handle " + intent);
			} else {
				intent.setClassName(r.activityInfo.packageName,
						r.activityInfo.name);
			}
		} else {
			intent.setClassName(r.activityInfo.packageName, r.activityInfo.name);
		}
		return intent;
	}

	public static void startActivityWithResolve(Context context,
			PackageManager pm, Intent intent, int requestCode) {
		intent = resolveIntentComponent(context, pm, intent);
		// A non-negative requestCode needs context to be an Activity because of the cast. Without
		// a result request, a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an
		// activity.
		if (requestCode >= 0) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	public static void startFragmentWithResolve(Fragment fragment,
												PackageManager pm, Intent intent, int requestCode) {
		intent = resolveIntentComponent(fragment.getActivity(), pm, intent);
		if (requestCode >= 0) {
			// The result is requested through the host activity, so it arrives at the activity's
			// onActivityResult.
			fragment.getActivity().startActivityForResult(intent, requestCode);
		} else {
			fragment.getActivity().startActivity(intent);
		}
	}

}
