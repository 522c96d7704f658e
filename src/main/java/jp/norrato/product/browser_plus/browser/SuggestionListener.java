/*
 * Receives the suggestions of a finished lookup; SuggestionLoader passes null when the lookup
 * failed.
 */
package jp.norrato.product.browser_plus.browser;

public interface SuggestionListener {
    void onResults(Suggestion[] suggestionArr);
}
