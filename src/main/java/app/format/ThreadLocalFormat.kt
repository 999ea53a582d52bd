/*
 * Keeps one DecimalFormat per thread, since DecimalFormat instances are not safe to share across
 * threads, and builds each one from the given locale-based factory on that thread's first get().
 * Private singleton factories create sibling instances for the percent, integer and currency
 * styles with the default locale and no grouping. They are held in lazy fields, so construction
 * doesn't recurse. The companion object is itself an instance for the plain number style.
 */
package app.format

import app.util.locale
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

open class ThreadLocalFormat(
    private val format: (Locale) -> DecimalFormat,
    private val locale: Locale = locale(),
    private val grouping: Int = 0
) : ThreadLocal<DecimalFormat>() {
    private object PercentFactory : () -> ThreadLocalFormat {
        private object PercentFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getPercentInstance(locale) as DecimalFormat
            }
        }

        override fun invoke(): ThreadLocalFormat {
            return ThreadLocalFormat(PercentFormatter)
        }
    }

    private object IntegerFactory : () -> ThreadLocalFormat {
        private object IntegerFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getIntegerInstance(locale) as DecimalFormat
            }
        }

        override fun invoke(): ThreadLocalFormat {
            return ThreadLocalFormat(IntegerFormatter)
        }
    }

    private object CurrencyFactory : () -> ThreadLocalFormat {
        private object CurrencyFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getCurrencyInstance(locale) as DecimalFormat
            }
        }

        override fun invoke(): ThreadLocalFormat {
            return ThreadLocalFormat(CurrencyFormatter)
        }
    }

    private val currency = lazy(CurrencyFactory)

    private val percent = lazy(PercentFactory)

    private val integer = lazy(IntegerFactory)

    companion object : ThreadLocalFormat(NumberFormatter) {
        private object NumberFormatter : (Locale) -> DecimalFormat {
            override fun invoke(locale: Locale): DecimalFormat {
                return NumberFormat.getNumberInstance(locale) as DecimalFormat
            }
        }
    }

    /**
     * Runs on a thread's first get(), or after remove(). A grouping above 0 puts separators every
     * that many digits, so 3 with an English locale formats 1234567 as 1,234,567, while 0 disables
     * grouping.
     */
    override fun initialValue(): DecimalFormat {
        return format(locale).also {
            it.isGroupingUsed = grouping > 0
            it.groupingSize = grouping
        }
    }
}
