/*
 * Empty marker interface with no methods.
 */
package ir.tapsell.sdk;

public interface NoProguard {
}
