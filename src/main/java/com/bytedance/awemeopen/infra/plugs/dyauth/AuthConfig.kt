/*
 * Holds a client key and secret with value semantics. Two configs are equal when both strings
 * match, and hashCode combines them as the key hash times 31 plus the secret hash, which keeps it
 * consistent with equals.
 */
package com.bytedance.awemeopen.infra.plugs.dyauth

class AuthConfig(
    val key: String,
    val secret: String
) {

    /**
     * Lets callers destructure, as in val (key, secret) = config.
     */
    operator fun component1(): String = key

    operator fun component2(): String = secret

    fun copy(key: String = this.key, secret: String = this.secret): AuthConfig {
        return AuthConfig(key, secret)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is AuthConfig && key == other.key && secret == other.secret
    }

    override fun hashCode(): Int {
        return key.hashCode() * 31 + secret.hashCode()
    }

    override fun toString(): String {
        return "AosAuthConfig(clientKey=$key, clientSecret=$secret)"
    }
}
