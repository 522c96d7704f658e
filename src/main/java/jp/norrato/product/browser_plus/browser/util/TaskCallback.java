package jp.norrato.product.browser_plus.browser.util;

/**
 * バックグラウンド処理完了のコールバック。Callback の onComplete で完了を通知する
 *
 * @param <T> 処理結果の型
 */
public interface TaskCallback<T> extends Callback {
}
