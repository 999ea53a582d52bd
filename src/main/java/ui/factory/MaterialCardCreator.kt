/*
 * Creates a new MaterialCardView from the given Context each time it is invoked, without XML
 * attributes.
 */
package ui.factory

import android.content.Context

internal object MaterialCardCreator : (Context) -> com.google.android.material.card.MaterialCardView {
    override fun invoke(context: Context): com.google.android.material.card.MaterialCardView =
        com.google.android.material.card.MaterialCardView(
            context
        )
}
