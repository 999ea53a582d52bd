package session

/**用户状态*/
enum class UserStatus {
    /**
     * Stays Default while there is no token, or before refreshStatus resolves anything.
     */
    Default,

    /**新用户*/
    NewUser,

    /**服务过期*/
    Expired,

    /**服务可用*/
    Subscribed
}
