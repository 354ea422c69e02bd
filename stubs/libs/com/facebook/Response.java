// Stand-in for the Facebook Android SDK's Response: the (always empty, successful) result that a
// stand-in Request hands to its callback.
package com.facebook;

/**
 * Lacks the SDK's getGraphObject and getError.
 */
public class Response {
    Response() {
    }
}
