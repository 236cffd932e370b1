package com.callavex.guitar.core;

public final class R {

    private R() { /* to prevent from initialization */ }

}
