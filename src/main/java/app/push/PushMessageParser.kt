/*
 * Returns the push payload from notification extras using the strategy picked from the lowercased
 * device brand. Null extras give an empty string.
 */
package app.push

import android.os.Build
import android.os.Bundle

object PushMessageParser {

    fun extractPayload(extras: Bundle?): String {
        if (extras === null) {return ""}
        val brand = PushBrand.fromBrand(Build.BRAND.lowercase())
        return brand.extractMessage(extras)
    }
}
