/*
 * Wraps a locale-bound DecimalFormat factory and turns it, on first use, into a ThreadLocalFormat,
 * giving each thread its own formatter. Private singleton factories build sibling providers for
 * the percent, integer and currency styles, using the default locale and no grouping. The
 * companion object is itself a provider for the plain number style.
 */
package app.format

import app.util.locale
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

open class FormatProvider(
    format: (Locale) -> DecimalFormat,
    locale: Locale = locale(),
    grouping: Int = 0
) {
    private object ProviderPercentFactory : () -> FormatProvider {
        private object ProviderPercentFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getPercentInstance(locale) as DecimalFormat
            }
        }

        override fun invoke(): FormatProvider {
            return FormatProvider(ProviderPercentFormatter)
        }
    }

    private object ProviderIntegerFactory : () -> FormatProvider {
        private object ProviderIntegerFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getIntegerInstance(locale) as DecimalFormat
            }
        }

        override fun invoke(): FormatProvider {
            return FormatProvider(ProviderIntegerFormatter)
        }
    }

    private object ProviderCurrencyFactory : () -> FormatProvider {
        private object ProviderCurrencyFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getCurrencyInstance(locale) as DecimalFormat
            }
        }

        override fun invoke(): FormatProvider {
            return FormatProvider(ProviderCurrencyFormatter)
        }
    }

    /**
     * Built only when first read; it captures the constructor's locale and grouping, and a
     * grouping of 0 turns grouping off.
     */
    private val threadLocal = lazy {
        ThreadLocalFormat(format, locale, grouping)
    }

    /**
     * Lazy so that building a provider never builds its siblings; the factories construct
     * FormatProvider themselves, so eager fields would recurse without end.
     */
    private val currency = lazy(ProviderCurrencyFactory)

    private val percent = lazy(ProviderPercentFactory)

    private val integer = lazy(ProviderIntegerFactory)

    companion object : FormatProvider(ProviderNumberFormatter) {
        private object ProviderNumberFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getNumberInstance(locale) as DecimalFormat
            }
        }
    }
}
