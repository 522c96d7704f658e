package jp.norrato.product.browser_plus.util;

/**
 * マーカーインターフェース
 */
public interface Marker {

}
