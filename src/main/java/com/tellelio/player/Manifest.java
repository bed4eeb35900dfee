package com.tellelio.player;

public final class Manifest {
    public static final class permission {
        /**
         * Compared as an exact string, so it must match the manifest declaration.
         */
        public static final String C2D_MESSAGE=
                "com.tellelio.player.global.permission.C2D_MESSAGE";
    }
}
