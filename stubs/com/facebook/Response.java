/*
 * Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the answer to a request.
 */
package com.facebook;

public class Response {
}
