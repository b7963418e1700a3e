package com.github.quaveto.libaums.httpserver;

public final class R {
}
