/* Backend stand-in: the endpoints that only the Hub part of the app calls. */
package backend;

class Hub {

    static void register(Backend b) {
    }
}
