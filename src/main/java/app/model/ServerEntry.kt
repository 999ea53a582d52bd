package app.model

import app.server.Server

/**
 * The VPN node callers also know under these names.
 */
typealias ServerEntry = Server

typealias UnifiedServerResponse = Server
