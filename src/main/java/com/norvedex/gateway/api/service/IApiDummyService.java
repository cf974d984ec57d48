/*
 * Single-method contract whose getDummy returns a String.
 */
package com.norvedex.gateway.api.service;

public interface IApiDummyService {
    String getDummy();
}
