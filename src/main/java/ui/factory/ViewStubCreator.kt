/*
 * Creates a ViewStub for the Context with no layout resource assigned yet.
 */
package ui.factory

import android.content.Context
import android.view.ViewStub

internal object ViewStubCreator : (Context) -> ViewStub {
    override fun invoke(context: Context): ViewStub = ViewStub(
        context
    )
}
