/*
 * Outcomes of a request: no ad, an ad, an error text, or no network.
 */
package ir.tapsell.sdk.nativeads;

import ir.tapsell.sdk.network.a.a.g;

/**
 * The answer to an ad request.
 */
public interface c {
    void a();

    void a(g adSuggestion);

    void a(String error);

    void b();
}
