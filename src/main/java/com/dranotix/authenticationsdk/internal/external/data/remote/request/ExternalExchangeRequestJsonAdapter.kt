package com.dranotix.authenticationsdk.internal.external.data.remote.request
