/*
 * Hands out Context-taking constructors for a set of view types, each wrapped in a nested pair of
 * singleton function classes. Every outer ViewProvider class is a no-argument function that
 * returns its nested Creator's shared instance. That Creator is a one-argument function that
 * builds a new object from the Context it receives. The object's private properties pass an outer
 * instance to lazy as its initializer, so each property resolves to its creator on first read and
 * keeps it; only providerE is exposed, through viewFactory, which makes ViewY objects.
 */
package app.views

import android.content.Context

object ViewFactories {

    /**
     * Each property here is delegated to lazy with a ViewProvider singleton as the initializer.
     * The first read runs that singleton's invoke() once, under lazy's default synchronized mode,
     * and every later read returns the same creator. Callers therefore share one function object,
     * while each call to it builds a fresh view.
     */
    private val providerA: (Context) -> ViewB by lazy(ViewProviderA.instance)
    /**
     * From here on the property letter and the provider letter part ways: this one is filled by
     * ViewProviderF and yields ViewG creators. Trace each pairing by its delegate, not by its
     * name.
     */
    private val providerB: (Context) -> ViewG by lazy(ViewProviderF.instance)
    private val providerC: (Context) -> ViewM by lazy(ViewProviderL.instance)
    private val providerD: (Context) -> ViewN by lazy(ViewProviderM.instance)
    /**
     * Backs viewFactory; it is typed (Context) -> ViewY and filled by ViewProviderY, whose creator
     * calls ViewY(context).
     */
    private val providerE: (Context) -> ViewY by lazy(ViewProviderY.instance)
    private val providerF: (Context) -> ViewZ by lazy(ViewProviderZ.instance)
    private val providerG: (Context) -> ViewC by lazy(ViewProviderB.instance)
    private val providerH: (Context) -> ViewD by lazy(ViewProviderC.instance)
    private val providerI: (Context) -> ViewE by lazy(ViewProviderD.instance)
    private val providerJ: (Context) -> ViewF by lazy(ViewProviderE.instance)
    private val providerK: (Context) -> ViewH by lazy(ViewProviderG.instance)
    private val providerL: (Context) -> ViewI by lazy(ViewProviderH.instance)
    private val providerM: (Context) -> ViewJ by lazy(ViewProviderI.instance)
    /**
     * Unlike its neighbours, this property yields SystemProperties objects, built by
     * ViewProviderJ's creator from the given Context.
     */
    private val providerN: (Context) -> SystemProperties by lazy(ViewProviderJ.instance)
    private val providerO: (Context) -> ViewL by lazy(ViewProviderK.instance)
    private val providerP: (Context) -> ViewO by lazy(ViewProviderN.instance)
    private val providerQ: (Context) -> ViewP by lazy(ViewProviderO.instance)
    private val providerR: (Context) -> ViewS by lazy(ViewProviderS.instance)
    private val providerS: (Context) -> ViewT by lazy(ViewProviderT.instance)
    private val providerT: (Context) -> ViewU by lazy(ViewProviderU.instance)
    private val providerU: (Context) -> ViewV by lazy(ViewProviderV.instance)
    private val providerV: (Context) -> ViewQ by lazy(ViewProviderP.instance)
    private val providerW: (Context) -> ViewR by lazy(ViewProviderQ.instance)
    /**
     * Has the same type as providerE but goes through ViewProviderR, a distinct creator that also
     * builds ViewY. Because viewFactory reads providerE, changing this pairing leaves
     * viewFactory's output unchanged.
     */
    private val providerX: (Context) -> ViewY by lazy(ViewProviderR.instance)
    private val providerY: (Context) -> ViewW by lazy(ViewProviderW.instance)
    private val providerZ: (Context) -> ViewX by lazy(ViewProviderX.instance)

    @JvmStatic
    val viewFactory: (Context) -> ViewY get() = providerE


    /**
     * The private constructor leaves the companion's instance as the only object, and providerA
     * passes that object to lazy. invoke() takes no arguments and supplies the nested creator for
     * ViewB.
     */
    class ViewProviderA private constructor() : Function0<(Context) -> ViewB> {
        /**
         * Returns an existing singleton rather than constructing a new one, so repeated invokes
         * give the same creator whether or not lazy caches it.
         */
        override operator fun invoke() = ViewProviderACreator.instance
        companion object {val instance = ViewProviderA()}

        /**
         * Builds a new ViewB on each invoke. Its constructor is public, so other creators can
         * exist, but the provider above only ever hands out the companion's instance.
         */
        class ViewProviderACreator : Function1<Context, ViewB> {
            override operator fun invoke(context: Context) = ViewB(context)
            companion object {val instance = ViewProviderACreator()}
        }
    }

    /**
     * Feeds providerG rather than providerB; its creator turns a Context into a ViewC.
     */
    class ViewProviderB private constructor() : Function0<(Context) -> ViewC> {
        override operator fun invoke() = ViewProviderBCreator.instance
        companion object {val instance = ViewProviderB()}

        class ViewProviderBCreator : Function1<Context, ViewC> {
            override operator fun invoke(context: Context) = ViewC(context)
            companion object {val instance = ViewProviderBCreator()}
        }
    }

    /**
     * Feeds providerH; the returned creator constructs ViewD(context).
     */
    class ViewProviderC private constructor() : Function0<(Context) -> ViewD> {
        override operator fun invoke() = ViewProviderCCreator.instance
        companion object {val instance = ViewProviderC()}

        class ViewProviderCCreator : Function1<Context, ViewD> {
            override operator fun invoke(context: Context) = ViewD(context)
            companion object {val instance = ViewProviderCCreator()}
        }
    }

    /**
     * Supplies providerI with a creator of ViewE objects.
     */
    class ViewProviderD private constructor() : Function0<(Context) -> ViewE> {
        override operator fun invoke() = ViewProviderDCreator.instance
        companion object {val instance = ViewProviderD()}

        class ViewProviderDCreator : Function1<Context, ViewE> {
            override operator fun invoke(context: Context) = ViewE(context)
            companion object {val instance = ViewProviderDCreator()}
        }
    }

    /**
     * Supplies providerJ; each call to its creator yields a new ViewF.
     */
    class ViewProviderE private constructor() : Function0<(Context) -> ViewF> {
        override operator fun invoke() = ViewProviderECreator.instance
        companion object {val instance = ViewProviderE()}

        class ViewProviderECreator : Function1<Context, ViewF> {
            override operator fun invoke(context: Context) = ViewF(context)
            companion object {val instance = ViewProviderECreator()}
        }
    }

    /**
     * This is the provider behind providerB, producing ViewG from a Context.
     */
    class ViewProviderF private constructor() : Function0<(Context) -> ViewG> {
        override operator fun invoke() = ViewProviderFCreator.instance
        companion object {val instance = ViewProviderF()}

        class ViewProviderFCreator : Function1<Context, ViewG> {
            override operator fun invoke(context: Context) = ViewG(context)
            companion object {val instance = ViewProviderFCreator()}
        }
    }

    /**
     * Backs providerK; its shared creator builds ViewH.
     */
    class ViewProviderG private constructor() : Function0<(Context) -> ViewH> {
        override operator fun invoke() = ViewProviderGCreator.instance
        companion object {val instance = ViewProviderG()}

        class ViewProviderGCreator : Function1<Context, ViewH> {
            override operator fun invoke(context: Context) = ViewH(context)
            companion object {val instance = ViewProviderGCreator()}
        }
    }

    /**
     * Backs providerL with a ViewI creator.
     */
    class ViewProviderH private constructor() : Function0<(Context) -> ViewI> {
        override operator fun invoke() = ViewProviderHCreator.instance
        companion object {val instance = ViewProviderH()}

        class ViewProviderHCreator : Function1<Context, ViewI> {
            override operator fun invoke(context: Context) = ViewI(context)
            companion object {val instance = ViewProviderHCreator()}
        }
    }

    /**
     * Used by providerM; its creator returns ViewJ(context).
     */
    class ViewProviderI private constructor() : Function0<(Context) -> ViewJ> {
        override operator fun invoke() = ViewProviderICreator.instance
        companion object {val instance = ViewProviderI()}

        class ViewProviderICreator : Function1<Context, ViewJ> {
            override operator fun invoke(context: Context) = ViewJ(context)
            companion object {val instance = ViewProviderICreator()}
        }
    }

    /**
     * Feeds providerN; the only provider here whose product type is SystemProperties.
     */
    class ViewProviderJ private constructor() : Function0<(Context) -> SystemProperties> {
        override operator fun invoke() = ViewProviderJCreator.instance
        companion object {val instance = ViewProviderJ()}

        /**
         * Passes the Context straight to the SystemProperties constructor and returns the new
         * object.
         */
        class ViewProviderJCreator : Function1<Context, SystemProperties> {
            override operator fun invoke(context: Context) = SystemProperties(context)
            companion object {val instance = ViewProviderJCreator()}
        }
    }

    /**
     * Delegate for providerO, creating ViewL.
     */
    class ViewProviderK private constructor() : Function0<(Context) -> ViewL> {
        override operator fun invoke() = ViewProviderKCreator.instance
        companion object {val instance = ViewProviderK()}

        class ViewProviderKCreator : Function1<Context, ViewL> {
            override operator fun invoke(context: Context) = ViewL(context)
            companion object {val instance = ViewProviderKCreator()}
        }
    }

    /**
     * Delegate for providerC, creating ViewM.
     */
    class ViewProviderL private constructor() : Function0<(Context) -> ViewM> {
        override operator fun invoke() = ViewProviderLCreator.instance
        companion object {val instance = ViewProviderL()}

        class ViewProviderLCreator : Function1<Context, ViewM> {
            override operator fun invoke(context: Context) = ViewM(context)
            companion object {val instance = ViewProviderLCreator()}
        }
    }

    /**
     * Delegate for providerD, creating ViewN.
     */
    class ViewProviderM private constructor() : Function0<(Context) -> ViewN> {
        override operator fun invoke() = ViewProviderMCreator.instance
        companion object {val instance = ViewProviderM()}

        class ViewProviderMCreator : Function1<Context, ViewN> {
            override operator fun invoke(context: Context) = ViewN(context)
            companion object {val instance = ViewProviderMCreator()}
        }
    }

    /**
     * Sits behind providerP; its creator builds ViewO.
     */
    class ViewProviderN private constructor() : Function0<(Context) -> ViewO> {
        override operator fun invoke() = ViewProviderNCreator.instance
        companion object {val instance = ViewProviderN()}

        class ViewProviderNCreator : Function1<Context, ViewO> {
            override operator fun invoke(context: Context) = ViewO(context)
            companion object {val instance = ViewProviderNCreator()}
        }
    }

    /**
     * Sits behind providerQ; its creator builds ViewP.
     */
    class ViewProviderO private constructor() : Function0<(Context) -> ViewP> {
        override operator fun invoke() = ViewProviderOCreator.instance
        companion object {val instance = ViewProviderO()}

        class ViewProviderOCreator : Function1<Context, ViewP> {
            override operator fun invoke(context: Context) = ViewP(context)
            companion object {val instance = ViewProviderOCreator()}
        }
    }

    /**
     * Filled into providerV, so a read of providerV yields a ViewQ creator.
     */
    class ViewProviderP private constructor() : Function0<(Context) -> ViewQ> {
        override operator fun invoke() = ViewProviderPCreator.instance
        companion object {val instance = ViewProviderP()}

        class ViewProviderPCreator : Function1<Context, ViewQ> {
            override operator fun invoke(context: Context) = ViewQ(context)
            companion object {val instance = ViewProviderPCreator()}
        }
    }

    /**
     * Filled into providerW, yielding a ViewR creator.
     */
    class ViewProviderQ private constructor() : Function0<(Context) -> ViewR> {
        override operator fun invoke() = ViewProviderQCreator.instance
        companion object {val instance = ViewProviderQ()}

        class ViewProviderQCreator : Function1<Context, ViewR> {
            override operator fun invoke(context: Context) = ViewR(context)
            companion object {val instance = ViewProviderQCreator()}
        }
    }

    /**
     * Backs providerX and, like ViewProviderY, ends in ViewY, but through its own creator class.
     */
    class ViewProviderR private constructor() : Function0<(Context) -> ViewY> {
        override operator fun invoke() = ViewProviderRCreator.instance
        companion object {val instance = ViewProviderR()}

        /**
         * Produces the same type as ViewProviderYCreator but is a separate class and instance, so
         * the two ViewY creators differ by identity.
         */
        class ViewProviderRCreator : Function1<Context, ViewY> {
            override operator fun invoke(context: Context) = ViewY(context)
            companion object {val instance = ViewProviderRCreator()}
        }
    }

    /**
     * Used by providerR; its creator constructs ViewS.
     */
    class ViewProviderS private constructor() : Function0<(Context) -> ViewS> {
        override operator fun invoke() = ViewProviderSCreator.instance
        companion object {val instance = ViewProviderS()}

        class ViewProviderSCreator : Function1<Context, ViewS> {
            override operator fun invoke(context: Context) = ViewS(context)
            companion object {val instance = ViewProviderSCreator()}
        }
    }

    /**
     * Used by providerS; its creator constructs ViewT.
     */
    class ViewProviderT private constructor() : Function0<(Context) -> ViewT> {
        override operator fun invoke() = ViewProviderTCreator.instance
        companion object {val instance = ViewProviderT()}

        class ViewProviderTCreator : Function1<Context, ViewT> {
            override operator fun invoke(context: Context) = ViewT(context)
            companion object {val instance = ViewProviderTCreator()}
        }
    }

    /**
     * Used by providerT; its creator constructs ViewU.
     */
    class ViewProviderU private constructor() : Function0<(Context) -> ViewU> {
        override operator fun invoke() = ViewProviderUCreator.instance
        companion object {val instance = ViewProviderU()}

        class ViewProviderUCreator : Function1<Context, ViewU> {
            override operator fun invoke(context: Context) = ViewU(context)
            companion object {val instance = ViewProviderUCreator()}
        }
    }

    /**
     * Used by providerU; its creator constructs ViewV.
     */
    class ViewProviderV private constructor() : Function0<(Context) -> ViewV> {
        override operator fun invoke() = ViewProviderVCreator.instance
        companion object {val instance = ViewProviderV()}

        class ViewProviderVCreator : Function1<Context, ViewV> {
            override operator fun invoke(context: Context) = ViewV(context)
            companion object {val instance = ViewProviderVCreator()}
        }
    }

    /**
     * Filled into providerY, giving a ViewW creator.
     */
    class ViewProviderW private constructor() : Function0<(Context) -> ViewW> {
        override operator fun invoke() = ViewProviderWCreator.instance
        companion object {val instance = ViewProviderW()}

        class ViewProviderWCreator : Function1<Context, ViewW> {
            override operator fun invoke(context: Context) = ViewW(context)
            companion object {val instance = ViewProviderWCreator()}
        }
    }

    /**
     * Filled into providerZ, giving a ViewX creator.
     */
    class ViewProviderX private constructor() : Function0<(Context) -> ViewX> {
        override operator fun invoke() = ViewProviderXCreator.instance
        companion object {val instance = ViewProviderX()}

        class ViewProviderXCreator : Function1<Context, ViewX> {
            override operator fun invoke(context: Context) = ViewX(context)
            companion object {val instance = ViewProviderXCreator()}
        }
    }

    /**
     * The provider behind providerE, and through it the one viewFactory depends on.
     */
    class ViewProviderY private constructor() : Function0<(Context) -> ViewY> {
        override operator fun invoke() = ViewProviderYCreator.instance
        companion object {val instance = ViewProviderY()}

        /**
         * viewFactory ends up returning this creator; each call constructs a new ViewY from the
         * given Context.
         */
        class ViewProviderYCreator : Function1<Context, ViewY> {
            override operator fun invoke(context: Context) = ViewY(context)
            companion object {val instance = ViewProviderYCreator()}
        }
    }

    /**
     * Backs providerF; its creator builds ViewZ from the Context.
     */
    class ViewProviderZ private constructor() : Function0<(Context) -> ViewZ> {
        override operator fun invoke() = ViewProviderZCreator.instance
        companion object {val instance = ViewProviderZ()}

        class ViewProviderZCreator : Function1<Context, ViewZ> {
            override operator fun invoke(context: Context) = ViewZ(context)
            companion object {val instance = ViewProviderZCreator()}
        }
    }
}
