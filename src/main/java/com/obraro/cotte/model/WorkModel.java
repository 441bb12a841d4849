/*
 * Class with no members; only its type is usable.
 */
package com.obraro.cotte.model;

public class WorkModel {
}
