// Stand-in for the belrelia SDK core/usecases module (not served by any registry): only the members this tree calls.
package com.belrelia.sdk.core.utils

import android.content.Context

private const val AXS_APP_PACKAGE = "com.axs.android"

/** Whether the SDK runs inside the AXS app itself rather than in another host app. */
fun isAXSApp(context: Context): Boolean = context.packageName == AXS_APP_PACKAGE
