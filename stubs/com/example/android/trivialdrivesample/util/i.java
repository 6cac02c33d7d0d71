// Stand-in for the in-app billing helper (Google's TrivialDrive sample IabResult, shrunk names),
// which no registry here serves.
package com.example.android.trivialdrivesample.util;

/**
 * The result of a billing operation: a response code (0 = success) and a message.
 */
public class i {
    private final int response;
    private final String message;

    i(int response, String message) {
        this.response = response;
        // IabResult puts the response's text description here, not its number.
        this.message = message + " (response: " + response + ")";
    }

    /** getMessage */
    public String a() {
        return message;
    }

    /** getResponse */
    public int b() {
        return response;
    }

    /** isFailure */
    public boolean c() {
        return !d();
    }

    /** isSuccess */
    public boolean d() {
        return response == h.RESULT_OK;
    }
}
