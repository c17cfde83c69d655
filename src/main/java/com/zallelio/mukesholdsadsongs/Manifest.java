/*
 * Declares the full permission string for C2D_MESSAGE inside a nested permission class.
 */
package com.zallelio.mukesholdsadsongs;

public final class Manifest {
      public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.zallelio.mukesholdsadsongs.permission.C2D_MESSAGE";
      }
}
