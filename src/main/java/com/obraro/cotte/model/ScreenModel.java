/*
 * Holds one private screen string, starting empty, with no getter or setter.
 */
package com.obraro.cotte.model;

/**
 * 筛选Model
 */
public class ScreenModel {
    private String screen = "";
}
