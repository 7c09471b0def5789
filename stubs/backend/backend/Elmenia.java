/* Backend stand-in: the endpoints that only the Elmenia part of the app calls. */
package backend;

class Elmenia {

    static void register(Backend b) {
    }
}
