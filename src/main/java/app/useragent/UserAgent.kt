package app.useragent

object UserAgent {

    /**
     * The platform's own HTTP user agent, empty when it sets none.
     */
    fun defaultAgent(): String = System.getProperty("http.agent").orEmpty()
}
