/*
 * Holds this app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.evberix.newhindisongsfreedownload;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.evberix.newhindisongsfreedownload.permission.C2D_MESSAGE";
    }
}
