package app.model

import app.server.Server

/**
 * The VPN node, under the name its callers know.
 */
typealias ServerEntry = Server
