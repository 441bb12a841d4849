package com.obraro.cotte.model;

/**
 * Empty class with no fields or methods, so an instance carries no data.
 */
public class BuyRecordModel {
}
