// Stand-in for the Facebook Android SDK's HttpMethod: the verb of a Graph API Request.
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
