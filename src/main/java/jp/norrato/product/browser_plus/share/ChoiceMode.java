/*
 * Dialog modes: choosing an app to share to, or removing apps.
 */
package jp.norrato.product.browser_plus.share;

enum ChoiceMode {
	SELECT,
	EDIT;
}
