/*
 * Returns the shared ViewStubCreator as a factory from Context to ViewStub.
 */
package ui.factory

import android.content.Context
import android.view.ViewStub

internal object ViewStubProvider : () -> (Context) -> ViewStub {
    override fun invoke(): (Context) -> ViewStub = ViewStubCreator
}
