/*
 * Holds two fully qualified permission name strings as constants for code that refers to them.
 */
package app.elvetec.management;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.elvetec.management.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.elmenia.clientapp.permission.MAPS_RECEIVE";
    }
}
