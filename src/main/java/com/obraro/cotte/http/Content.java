/*
 * Empty class with no fields, methods or behaviour.
 */
package com.obraro.cotte.http;

public class Content {
}
