// Stand-in for Firebase JobDispatcher's constraint flags.
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int ON_ANY_NETWORK = 1;

    private Constraint() {
    }
}
