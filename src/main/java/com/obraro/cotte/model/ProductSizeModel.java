package com.obraro.cotte.model;

import java.io.Serializable;

/**
 *  商店 产品尺寸 分类 Model
 */
public class ProductSizeModel implements Serializable {

}
