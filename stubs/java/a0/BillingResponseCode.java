/* Stand-in for the billing library's setup results. */
package a0;

public enum BillingResponseCode {
    OK, BILLING_UNAVAILABLE, ALREADY_CONNECTED, CONNECTING, CLIENT_CLOSED
}
