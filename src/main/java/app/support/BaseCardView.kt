/*
 * Declares an open CardBase subclass taking only a context, for other views to extend.
 */
package app.support

import android.content.Context
import base.CardBase

open class BaseCardView(ctx: Context) : CardBase(ctx)
