/* Backend stand-in: the endpoints that only the Contracts part of the app calls. */
package backend;

class Contracts {

    static void register(Backend b) {
    }
}
