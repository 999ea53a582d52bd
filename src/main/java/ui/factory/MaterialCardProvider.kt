/*
 * Returns MaterialCardCreator as the factory for MaterialCardView instances, one per Context call.
 */
package ui.factory

import android.content.Context

internal object MaterialCardProvider :
    () -> (Context) -> com.google.android.material.card.MaterialCardView {
    override fun invoke(): (Context) -> com.google.android.material.card.MaterialCardView =
        MaterialCardCreator
}
