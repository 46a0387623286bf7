package com.google.android.exoplayer2;

/* Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2, not served here). Shared constants. */
public final class C {
    public static final int LENGTH_UNSET = -1;
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
