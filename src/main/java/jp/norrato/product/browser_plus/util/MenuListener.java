package jp.norrato.product.browser_plus.util;

/**
 * サブメニューのコールバック。
 */
public interface MenuListener { }
