/*
 * Empty abstract supertype extended by the request parameter classes below.
 */
package com.garnomex.lib.net.request;

public abstract class BaseRequest {
}
