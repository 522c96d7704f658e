/*
 * Kinds of content a share can carry.
 */
package jp.norrato.product.browser_plus.share;

enum ShareItemType {
	PAGE,
	BOOKMARK,
	WEB_CLIP,
	IMAGE,
	NOTE;
}
