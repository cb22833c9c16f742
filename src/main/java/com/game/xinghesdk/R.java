package com.game.xinghesdk;

public final class R {
    private R() {
    }
}
