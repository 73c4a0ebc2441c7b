// Stand-in for the belrelia SDK core/usecases module (not served by any registry): only the members this tree calls.
package com.belrelia.sdk.usecases.locales

/**
 * Answers the region the user is in. The region itself comes from the host, which hands it over
 * as [currentRegion].
 */
class GetCurrentRegion(private val currentRegion: () -> Region) {

    class Request

    class Response(val data: Data)

    class Data(val region: Region)

    class Region(val isThemeCustomizationSupported: Boolean)

    operator fun invoke(request: Request): Response = Response(Data(currentRegion()))
}
