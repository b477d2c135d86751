package com.mivotia;

public final class R {
    private R() {
    }
}
