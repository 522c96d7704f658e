/*
 * Holds a pair of animation resource ids, one for the incoming view and one for the outgoing view.
 */
package jp.norrato.product.browser_plus.menu;

final class AnimationPair {
    int inAnim;
    int outAnim;

    AnimationPair() {
    }

    AnimationPair(byte unused) {
        this();
    }
}
